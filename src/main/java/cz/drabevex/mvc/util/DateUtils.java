/*
 * Static helpers that build, shift, truncate, compare, format and parse java.util.Date and
 * Calendar values, plus a few derived rules such as age, month length, weekends and a moon-phase
 * search. Every Calendar and every "now" comes from the static TimeProvider through calendar() and
 * now(), so replacing it with setTimeProvider changes the clock and the Monday-first week rules
 * for all callers in the class loader. Most Date methods copy the input into a fresh Calendar with
 * calendar(Date), change fields and return a new Date, so the input is left unchanged; the
 * cleaned*Calendar methods instead modify the Calendar they are given. Null is handled by
 * convention: comparisons rank null before any date, diff methods return 0, printers return an
 * empty string and parsers return null.
 */
package cz.drabevex.mvc.util;

import cz.drabevex.mvc.util.astro.MoonPhase;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang.time.FastDateFormat;

/**
 * Util methods for date and time stuff.
 */
public final class DateUtils {
	/**
	 * Same layout as the text Date.toString() produces, so that output can be parsed back; day and
	 * month names follow the default locale of the SimpleDateFormat built from it.
	 */
	public static final String JAVA_UTIL_DATE_FMT = "EEE MMM dd HH:mm:ss z yyyy";
    public static final String SQL_DATE_FMT          = "yyyy-MM-dd";
    public static final String SQL_TIME_FMT          = "HH:mm:ss";
    public static final String SQL_TIMESTAMP_FMT     = "yyyy-MM-dd HH:mm:ss";
    /**
     * Single-letter d, M and H fields print without zero padding, and when parsing they accept
     * both padded and unpadded numbers, e.g. "5.3.2020" and "05.03.2020".
     */
    public static final String STD_DATE_FMT          = "d.M.yyyy";
    public static final String STD_TIME_FMT          = "H:mm";
    public static final String STD_TIMESTAMP_FMT     = "d.M.yyyy H:mm";
    public static final String STD_FULLTIMESTAMP_FMT = "d.M.yyyy H:mm:ss";
    
    /**
     * Each formatter is created once, when the class loads, with the default locale and time zone
     * of that moment, and pairs with the pattern constant of the same name; they can be handed to
     * printDate(Date, DateFormat).
     */
    public static final SimpleDateFormat JAVA_UTIL_DATE = new SimpleDateFormat(JAVA_UTIL_DATE_FMT);
    public static final SimpleDateFormat SQL_DATE          = new SimpleDateFormat(SQL_DATE_FMT);
    public static final SimpleDateFormat SQL_TIME          = new SimpleDateFormat(SQL_TIME_FMT);
    public static final SimpleDateFormat SQL_TIMESTAMP     = new SimpleDateFormat(SQL_TIMESTAMP_FMT);
    public static final SimpleDateFormat STD_DATE          = new SimpleDateFormat(STD_DATE_FMT);
    public static final SimpleDateFormat STD_TIME          = new SimpleDateFormat(STD_TIME_FMT);
    public static final SimpleDateFormat STD_TIMESTAMP     = new SimpleDateFormat(STD_TIMESTAMP_FMT);
    public static final SimpleDateFormat STD_FULLTIMESTAMP = new SimpleDateFormat(STD_FULLTIMESTAMP_FMT);

    /**
     * Shared source of every Calendar and current time in this class; the default copies the
     * current instant from a new Calendar, and setTimeProvider replaces it for all later calls.
     */
    private static TimeProvider provider = new CalendarTimeProvider();
    
    /**
     * Throws even when reached through reflection, so the class is only ever used through its
     * static members.
     */
    private DateUtils() {
        throw new AssertionError("Forbidden use of contructor!");
    }
    
    /**
     * Given parts of date create new java.util.Date object, where time part is 00:00:00. (Second argument starts from 1.)
     * @param year Year.
     * @param month Month(1-12).
     * @param day Day.
     * @return Date object with specified date and 00:00:00 time.
     */
    public static Date getDate(int year, int month, int day) {
        // Starts from a provider calendar so the time zone and first day of week match the rest of
        // the class.
        Calendar cal = calendar();
        // clear() zeroes every field, milliseconds included; without it the current time of day
        // from the provider would remain in the result.
        cal.clear();
        // Calendar months count from 0, hence month - 1; the calendar is lenient, so out-of-range
        // parts roll over, e.g. month 13 becomes month 1 of the following year.
        cal.set(year, month - 1, day);
        return cal.getTime();
    }
    
	/**
     * Given (year, month) parts creates java.util.Date object where day value is set to 1 and time is 00:00:00. (Month argument starts from 1.)
     * @param year Year.
     * @param month Month(1-12).
     * @return Date object with specified date(day is set to 1) and time 00:00:00.
     */
    public static Date getDate(int year, int month) {
        Calendar cal = calendar();
        cal.clear();
        // Same as getDate(year, month, day) with the day fixed to 1.
        cal.set(year, month - 1, 1);
        return cal.getTime();
    }

    /**
     * Given parts of date and time create new java.util.Date object. (Month argument starts from 1.)
     * @param year Year.
     * @param month Month(1-12).
     * @param day Day.
     * @param hour hour.
     * @param minute minute.
     * @param second second.
     * @return Date object with specified date with milisec always set to 0.
     */
    public static Date getDate(int year, int month, int day, int hour, int minute, int second) {
        Calendar cal = calendar();
        // Clearing first is what makes the millisecond part 0, since set() with six arguments
        // leaves MILLISECOND untouched.
        cal.clear();
        cal.set(year, month - 1, day, hour, minute, second);
        return cal.getTime();
    }
    
    /**
     * Create new java.util.Date object from given date and given years forward.
     * @param date Given base date.
     * @param y Number of years.
     * @return New date object with date specified.
     */
    public static Date addYears(Date date, int y) {
        // date must not be null, because calendar(null) returns null; a zero shift still returns a
        // new Date with the same value. Adding a year to day 29 of month 2 lands on day 28 when
        // the target year has no leap day.
        Calendar cal = calendar(date);
        if (y != 0) {
            cal.add(Calendar.YEAR, y);
        }
        return cal.getTime();
    }
    
    /**
     * Create new java.util.Date object from given date and given months forward.
     * @param date Given base date.
     * @param m Number of months.
     * @return New date object with date specified.
     */
    public static Date addMonths(Date date, int m) {
        Calendar cal = calendar(date);
        if (m != 0) {
            // Calendar.add keeps the day within the target month, e.g. day 31 of month 1 plus one
            // month gives the last day of month 2, not a day in month 3.
            cal.add(Calendar.MONTH, m);
        }
        return cal.getTime();
    }
    
    /**
     * Create new java.util.Date object from given date and given days forward.
     * @param date Given base date.
     * @param days Number of days.
     * @return New date object with date specified.
     */
    public static Date addDays(Date date, int days) {
        Calendar cal = calendar(date);
        if (days != 0) {
            // Adding to DAY_OF_YEAR carries into MONTH and YEAR, so 3 days added to day 30 of
            // month 12 gives day 2 of month 1 of the next year; negative values go backwards.
            cal.add(Calendar.DAY_OF_YEAR, days);
        }
        return cal.getTime();
    }

    /**
     * Create new java.util.Date object from given date and given weeks forward.
     * @param date Given base date.
     * @param weeks Number of weeks.
     * @return New date object with date specified.
     */
    public static Date addWeeks(Date date, int weeks) {
        Calendar cal = calendar(date);
        if (weeks != 0) {
            // Adding weeks moves the date by whole 7-day steps and keeps the weekday and time of
            // day.
            cal.add(Calendar.WEEK_OF_YEAR, weeks);
        }
        return cal.getTime();
    }

    /**
     * Create new java.util.Date object from given date and given hours forward.
     * @param date Given base date.
     * @param hours Number of hours.
     * @return New date object with date specified.
     */
    public static Date addHours(Date date, int hours) {
        Calendar cal = calendar(date);
        if (hours != 0) {
            // Hours past 23 carry into the date, e.g. 22:00 plus 5 gives 03:00 on the next day.
            cal.add(Calendar.HOUR_OF_DAY, hours);
        }
        return cal.getTime();
    }

    /**
     * Create new java.util.Date object from given date and given minutes forward.
     * @param date Given base date.
     * @param mins Number of minutes.
     * @return New date object with date specified.
     */
    public static Date addMinutes(Date date, int mins) {
        Calendar cal = calendar(date);
        if (mins != 0) {
            // Minutes carry into hours and days the same way, e.g. 23:50 plus 20 gives 00:10 of
            // the next day.
            cal.add(Calendar.MINUTE, mins);
        }
        return cal.getTime();
    }

	/**
	 * Creates new java.util.Date object from given date and with year set to {@code y}.
	 *
	 * @param date Given base date.
	 * @param y Year value.
	 * @return New date object with date specified.
	 */
	public static Date setYear(Date date, int y) {
		Calendar cal = calendar(date);
		// A year of 0 is treated as no change. Because the calendar is lenient, setting a year
		// without a leap day on day 29 of month 2 rolls over to day 1 of month 3.
		if (y != 0) {
			cal.set(Calendar.YEAR, y);
		}
		return cal.getTime();
	}

	/**
	 * Creates new java.util.Date object from given date and with month set to {@code m}.
	 *
	 * @param date Given base date.
	 * @param m Month value.
	 * @return New date object with date specified.
	 */
	public static Date setMonth(Date date, int m) {
		Calendar cal = calendar(date);
		if (m != 0) {
			// m counts from 1 like the month argument of getDate(), while Calendar.MONTH counts
			// from 0.
			cal.set(Calendar.MONTH, m - 1);
		}
		return cal.getTime();
	}

	/**
	 * Creates new java.util.Date object from given date and with week of year set to {@code w}.
	 *
	 * @param date Given base date.
	 * @param w Week value.
	 * @return New date object with date specified.
	 */
	public static Date setWeek(Date date, int w) {
		Calendar cal = calendar(date);
		if (w != 0) {
			// Week numbers follow the provider calendar's Monday-first week and its locale's rule
			// for the first week of the year; the weekday and time are kept when the calendar
			// recomputes.
			cal.set(Calendar.WEEK_OF_YEAR, w);
		}
		return cal.getTime();
	}

	/**
	 * Creates new java.util.Date object from given date and with day set to {@code d}.
	 *
	 * @param date Given base date.
	 * @param d Day value.
	 * @return New date object with date specified.
	 */
	public static Date setDay(Date date, int d) {
		Calendar cal = calendar(date);
		if (d != 0) {
			// Lenient rollover applies: setting day 31 on a date in a 30-day month gives day 1 of
			// the following month.
			cal.set(Calendar.DATE, d);
		}
		return cal.getTime();
	}

	/**
     * Set time part of given date object to 0:00:00.000.
     * @param date Given date.
     * @return New date object with time part set to (0:00:00).
     */
    public static Date setStartOfDay(Date date) {
        Calendar cal = calendar(date);
        // Same effect as cleanDate(date), except that this method fails on null while cleanDate
        // returns null.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
    
    /**
     * Set time part of given date object to 23:59:59 (milliseconds are kept).
     * @param date Given date.
     * @return New date object with time part set to (23:59:59).
     */
    public static Date setEndOfDay(Date date) {
        Calendar cal = calendar(date);
        // A date already cleaned to midnight becomes 23:59:59.000, so an instant in the last
        // second with a non-zero millisecond part still compares after it in compare().
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        return cal.getTime();
    }
    
    /**
     * Set date part to first day of month, time part is kept.
     * @param date Given date.
     * @return New date object with date part set to first day of month.
     */
    public static Date setStartOfMonth(Date date) {
        Calendar cal = calendar(date);
        // Only the day changes; hour, minute, second and millisecond stay as they were.
        cal.set(Calendar.DATE, 1);
        return cal.getTime();
    }
    
    /**
     * Set date part to last day of month, time part is kept.
     * @param date Given date.
     * @return New date object with date part set to last day of month.
     */
    public static Date setEndOfMonth(Date date) {
        Calendar cal = calendar(date);
        // The day is set to 1 before the month is added so add() never has to clamp: from day 31
        // of a 31-day month, moving to day 1, adding a month and subtracting a day gives day 31
        // again, whereas adding a month to day 31 directly would clamp to day 30 of the next month
        // and end on day 29.
        cal.set(Calendar.DATE, 1);
        cal.add(Calendar.MONTH, 1);
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }
    
    /**
     * Set month to January and the day to first day, time part is kept.
     * @param date Given date.
     * @return New date object with month and day fields set.
     */
    public static Date setStartOfYear(Date date) {
        Calendar cal = calendar(date);
        // Both fields are set before the next get, so the calendar recomputes once and the order
        // of the two set() calls does not matter.
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.MONTH, 0);
        return cal.getTime();
    }
    
    /**
     * Set month to December and the day to last day, time part is kept.
     * @param date Given date.
     * @return New date object with month and day fields set.
     */
    public static Date setEndOfYear(Date date) {
        Calendar cal = calendar(date);
        // Jumps to day 1 of month 1 of the following year and steps back one day, which always
        // lands on day 31 of month 12 of the original year, keeping the time.
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.MONTH, 0);
        cal.add(Calendar.YEAR, 1);
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }
    
    /**
     * Compares date and time part of given dates. Calculate difference simply as
     * difference in mirisecond values of respective Date objects. Null dates are smaller than not null objects.
     * @param d1 First date.
     * @param d2 Second date.
     * @return Negative integer if first param is before second, positive integer if is after, 0 otherwise.
     */
	public static int compare(Date d1, Date d2) {
        // Zero tolerance: any difference of at least one millisecond decides the order.
        return compare(d1, d2, 0L);
    }

    
    /**
     * Compares date and time part of given dates. Calculate difference simply as
     * difference in mirisecond values of respective Date objects. Respect given tolerance in myliseconds.
     * Null dates are smaller than not null objects.
     * @param d1 First date.
     * @param d2 Second date.
     * @param difference Tolerance in miliseconds.
     * @return Negative integer if first param is before second, positive integer if is after, 0 otherwise.
     */
	public static int compare(Date d1, Date d2, long difference) {
        int result = 0;
        // Null ranks before any date, and two nulls are equal, so compare(null, d) is -1 and
        // compare(d, null) is 1.
        if (d1 == null || d2 == null) {
            if (d2 != null) {
                result = -1;
            } else if (d1 != null) {
                result = 1;
            }
        } else {
            long diff = d1.getTime() - d2.getTime();
            // Differences within the tolerance count as equal; with difference 1000, d1 500 ms
            // after d2 gives diff 500 and result 0, while 1500 ms gives 1. Only the sign is
            // returned, never the size of the gap.
            result = diff < -difference ? -1 : (diff > difference ? 1 : 0);
        }
        return result;
    }
	
	/**
	 * Compare the date parts of given dates.
	 * Null dates are smaller than not null objects.
	 * @param d1 First date.
	 * @param d2 Second date.
	 * @return Negative integer if first param is before second, positive integer if is after, 0 otherwise.
	 */
	public static int compareDate(Date d1, Date d2) {
		int result = 0;
		// Same null ordering as compare(): null is earliest and two nulls are equal.
		if (d1 == null || d2 == null) {
			if (d2 != null) {
				result = -1;
			} else if (d1 != null) {
				result = 1;
			}
		} else {
			// Both dates are read in the provider calendar's time zone, so two instants count as
			// the same day only if they fall on the same local date there.
			Calendar d1Cal = calendar(d1);
			Calendar d2Cal = calendar(d2);
			result = compareDate(d1Cal, d2Cal);
		}
		return result;
	}
	
	 /**
     * Difference in days of given dates (d1 - d2).
     * Hour part is truncated before calculation - diff(01.01.2000 23:59:59, 02.01.2000 00:00:01) = -1.
     * @param d1 First date.
     * @param d2 Second date.
     * @return Difference in days(number).
     */
    public static int diffDate(Date d1, Date d2) {
        int result = 0;
        // Returns 0 when either date is null, which looks the same as two dates on the same day.
        if (d1 != null && d2 != null) {
            Calendar cal1 = calendar(d1);
            Calendar cal2 = calendar(d2);
            // cleanedCalendar changes the calendar passed in and returns it, so reassigning is not
            // required; the calendars here are fresh copies, so the caller's dates are untouched.
            cal1 = cleanedCalendar(cal1);
            cal2 = cleanedCalendar(cal2);
            // Both values are at local midnight, so the millisecond gap divided by 86,400,000 and
            // rounded counts days, also across a change of summer time (a day of 23 or 25 hours);
            // e.g. 23:59:59 against 00:00:01 of the next day becomes midnight against midnight, -1.
            result = (int)Math.round((cal1.getTimeInMillis() - cal2.getTimeInMillis()) / (1000d * 60 * 60 * 24));
        }
        return result;
    }

    /**
     * Difference in hours of given dates (d1 - d2).
     * Minute part is truncated before calculation - diff(01.01.2000 00:59:59, 01.01.2000 00:00:01) = 0.
     * @param d1 First date.
     * @param d2 Second date.
     * @return Difference in hours(number).
     */
    public static int diffHour(Date d1, Date d2) {
        int result = 0;
        if (d1 != null && d2 != null) {
            Calendar cal1 = calendar(d1);
            Calendar cal2 = calendar(d2);
            // Minutes, seconds and milliseconds are cleared, so both values sit on a whole hour
            // before subtracting.
            cal1 = cleanedToMinCalendar(cal1);
            cal2 = cleanedToMinCalendar(cal2);
            // Divides by 3,600,000 ms per hour; e.g. 02:10 against 00:50 becomes 02:00 against
            // 00:00, giving 2 even though only 80 minutes separate them.
            result = (int)((cal1.getTimeInMillis() - cal2.getTimeInMillis()) / (1000 * 60 * 60));
        }
        return result;
    }

    /**
     * Simple difference of given dates in myliseconds(d1 - d2).
     * @param d1 First date.
     * @param d2 Second date.
     * @return Difference in myliseconds.
     */
    public static long diff(Date d1, Date d2) {
        long result = 0;
        if (d1 != null && d2 != null) {
            // Returns 0 when either date is null, the same as for equal instants.
            result = d1.getTime() - d2.getTime();
        }
        return result;
    }
    
    /**
     * Check date part of two calendars.
     * @param c1 First Calendar.
     * @param c2 Second Calendar.
     * @return true if dates represent the same date in year, month and day, else returns false.
     */
    public static boolean equalsDate(Calendar c1, Calendar c2) {
        // Unlike compareDate(Calendar, Calendar), two nulls are not equal here: any null gives
        // false.
        if (c1 == null || c2 == null) {
            return false;
        }

        // DAY_OF_YEAR together with YEAR already fixes the date, so the MONTH check only ends the
        // comparison earlier.
        if (c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)
                || c1.get(Calendar.MONTH) != c2.get(Calendar.MONTH)
                || c1.get(Calendar.DAY_OF_YEAR) != c2.get(Calendar.DAY_OF_YEAR)) {
            return false;
        }
        return true;
    }
    
    /**
     * Compare date part of two calendars.
     * @param c1 First Calendar.
     * @param c2 Second Calendar.
     * @return -1 if c1 is before c2, 1 if is after c2, 0 if dates represent the same date in year, month and day.
     */
    public static int compareDate(Calendar c1, Calendar c2) {
        // One null ranks below a non-null calendar; two nulls compare as equal.
        if (c1 == null || c2 == null) {
            if (c1 != null) {
                return 1;
            } else if (c2 != null) {
                return -1;
            } else {
                return 0;
            }
        }

        // porovnani let
        if (c1.get(Calendar.YEAR) > c2.get(Calendar.YEAR)) {
            return 1;
        } else if (c1.get(Calendar.YEAR) < c2.get(Calendar.YEAR)) {
            return -1;
        }

        // porovnani mesicu
        if (c1.get(Calendar.MONTH) > c2.get(Calendar.MONTH)) {
            return 1;
        } else if (c1.get(Calendar.MONTH) < c2.get(Calendar.MONTH)) {
            return -1;
        }

        // porovnani dni
        if (c1.get(Calendar.DAY_OF_YEAR) > c2.get(Calendar.DAY_OF_YEAR)) {
            // Each field is compared in the calendar's own time zone, so two calendars in
            // different zones may disagree about which day the same instant falls on.
            return 1;
        } else if (c1.get(Calendar.DAY_OF_YEAR) < c2.get(Calendar.DAY_OF_YEAR)) {
            return -1;
        }
        return 0;
    }
    
    /**
     * Compare time part of two calendars.
     * @param c1 First Calendar.
     * @param c2 Second Calendar.
     * @return -1 if c1 is before c2, 1 if is after c2, 0 if time represent the same time in hour, minute and seconds.
     */
    public static int compareTime(Calendar c1, Calendar c2) {
        // Only hour, minute and second are compared; the date and the millisecond part are
        // ignored, so 10:00:00.900 equals 10:00:00.000.
        if (c1 == null || c2 == null) {
            if (c1 != null) {
                return 1;
            } else if (c2 != null) {
                return -1;
            } else {
                return 0;
            }
        }

        // porovnani hodin
        if (c1.get(Calendar.HOUR_OF_DAY) > c2.get(Calendar.HOUR_OF_DAY)) {
            return 1;
        } else if (c1.get(Calendar.HOUR_OF_DAY) < c2.get(Calendar.HOUR_OF_DAY)) {
            return -1;
        }

        // porovnani minut
        if (c1.get(Calendar.MINUTE) > c2.get(Calendar.MINUTE)) {
            return 1;
        } else if (c1.get(Calendar.MINUTE) < c2.get(Calendar.MINUTE)) {
            return -1;
        }

        // porovnani sekund
        if (c1.get(Calendar.SECOND) > c2.get(Calendar.SECOND)) {
            return 1;
        } else if (c1.get(Calendar.SECOND) < c2.get(Calendar.SECOND)) {
            return -1;
        }

        return 0;
    }
    
    /**
     * Check wheter given date is in past compared to now.
     * @see compare() method.
     * @param d Given date.
     * @return true if given date is in the past, false otherwise.
     */
	public static boolean past(Date d) {
        // True only when now() is at least one millisecond after d; null is never in the past.
        if (d != null && compare(now(), d) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Check wheter date part of given date is in past compared to now.
     * @see compareDate() method.
     * @param d Given date.
     * @return true if date part of given date is in the past, false otherwise.
     */
	public static boolean pastDate(Date d) {
        // Compares whole days only, so any time earlier today is not in the past, and a date on
        // yesterday's date is, whatever its time.
        if (d != null && compareDate(now(), d) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Check wheter date part of given java.util.Calendar (converted to Date) is in past compared to now.
     * @see compareDate() method.
     * @param c Given calendar.
     * @return true if date part of given calendar is in the past, false otherwise.
     */
	public static boolean pastDate(Calendar c) {
        // The calendar is converted to a Date and re-read in the provider's time zone, so its own
        // time zone does not take part in the comparison.
        if (c != null && compareDate(now(), c.getTime()) > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Check wheter given date is in future compared to now.
     * @see compare() mtehod.
     * @param d Given date.
     * @return true if given date is in the future, false otherwise.
     */
	public static boolean future(Date d) {
        // True only when d is at least one millisecond after now(); null is never in the future.
        if (d != null && compare(now(), d) < 0) {
            return true;
        }
        return false;
    }

    /**
     * Check wheter date part of given date is in future compared to now.
     * @param d Given date.
     * @return true if date part of given date is in the future, false otherwise.
     */
	public static boolean futureDate(Date d) {
        // Later times today are not in the future; only dates on a later day count.
        if (d != null && compareDate(now(), d) < 0) {
            return true;
        }
        return false;
    }

    /**
     * Check wheter date part of given java.util.Calendar (converted to Date) is in future compared to now.
     * @see compareDate() method.
     * @param c Given calendar.
     * @return true if date part of given calendar is in the future, false otherwise.
     */
	public static boolean futureDate(Calendar c) {
        // As in pastDate(Calendar), the calendar's own time zone is dropped by the conversion to
        // Date.
        if (c != null && compareDate(now(), c.getTime()) < 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Maximum (date part) of given dates.
     * @param dates Any number of params.
     * @return Max of given date params or null.
     */
    public static Date maxDate(Date... dates) {
        // An empty argument list or only nulls gives null.
        Date max = null;
        for (Date d : dates) {
            // A null max is always replaced, so a leading null is skipped once a real date
            // follows; ties on the same day keep the earlier argument, whatever its time.
            if (max == null || (d != null && compareDate(d, max) > 0)) {
                max = d;
            }
        }
        return max;
    }

    /**
     * Minimum (date part) of given dates.
     * @param dates Any number of params.
     * @return Min of given date params or null.
     */
    public static Date minDate(Date... dates) {
        // Same rules as maxDate: null when no non-null date is given, earliest argument kept on
        // ties within one day.
        Date min = null;
        for (Date d : dates) {
            if (min == null || (d != null && compareDate(d, min) < 0)) {
                min = d;
            }
        }
        return min;
    }
    
    /**
     * Print date using default sql pattern without time part - yyyy-MM-dd.
     * @param date Date defined.
     * @return String representation of date.
     */
	public static String printDate(Date date) {
        // A null date gives an empty string, not null.
        return printDate(date, SQL_DATE_FMT);
    }
	
    /**
     * Print date using given pattern. For some pattern could be useful to call method with DateFormat parameter
     * instead of this one, because of performance reasons.
     * @param date Date to be formatted.
     * @param format Format pattern using simple java date format pattern definition.
     * @return String representation of date.
     */
	public static String printDate(Date date, String format) {
        if (date != null) {
            // FastDateFormat.getInstance looks up a formatter for the pattern with the default
            // time zone and locale, so no SimpleDateFormat is built on each call; an invalid
            // pattern makes it throw IllegalArgumentException.
            return FastDateFormat.getInstance(format).format(date);
        } else {
            // Callers can print the result directly without a null check.
            return "";
        }
    }
	
	/**
	 * Print date using given DateFormat object.
	 * @param date Date to be formatted.
	 * @param sdf DateFormat object in charge of transformation.
	 * @return String representation of the date.
	 */
	public static String printDate(Date date, DateFormat sdf) {
		if (date != null) {
			// The formatter is supplied and owned by the caller, e.g. one of the static constants
			// above; its pattern, locale and time zone decide the output.
			return sdf.format(date);
		} else {
			return "";
		}
	}
	
	/** yyyy-MM-dd, empty for null. */
	public static String printSqlDate(Date date) {
		return printDate(date, SQL_DATE_FMT);
	}

	/** HH:mm:ss, empty for null. */
	public static String printSqlTime(Date date) {
		return printDate(date, SQL_TIME_FMT);
	}

	/** yyyy-MM-dd HH:mm:ss, empty for null. */
	public static String printSqlTimestamp(Date date) {
		return printDate(date, SQL_TIMESTAMP_FMT);
	}

	/** yyyy-MM-dd'T'HH:mm:ss'Z' in UTC, empty for null. */
	public static String printIsoDatetime(Date date) {
		return date != null ? FastDateFormat.getInstance(ISO_DATETIME_FMT, UTC).format(date) : "";
	}

	/** Reads what printIsoDatetime writes; null for null or other text. */
	public static Date parseIsoDatetime(String value) {
		if (value == null) return null;
		SimpleDateFormat format = new SimpleDateFormat(ISO_DATETIME_FMT);
		format.setTimeZone(UTC);
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(value, pos);
		return pos.getIndex() == value.length() ? date : null;
	}

	private static final String ISO_DATETIME_FMT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	/**
	 * Parses a date, a time or both, choosing the patterns by the trimmed length; null for null,
	 * blank or text that no chosen pattern reads whole.
	 */
	public static Date parseDate(String source) {
		if (source == null) return null;
		String str = source.trim();
		switch (str.length()) {
			case 0:
				return null;
			case 1: case 2: case 3: case 4: case 5:
				return parseWhole(str, STD_TIME_FMT);
			case 8:
				return parseWhole(str, STD_DATE_FMT, SQL_TIME_FMT);
			case 9: case 10:
				return parseWhole(str, STD_DATE_FMT, SQL_DATE_FMT);
			case 11: case 12: case 13: case 14: case 15: case 16:
				return parseWhole(str, STD_TIMESTAMP_FMT, STD_FULLTIMESTAMP_FMT);
			case 17: case 18:
				return parseWhole(str, STD_FULLTIMESTAMP_FMT);
			case 19:
				return parseWhole(str, SQL_TIMESTAMP_FMT, STD_FULLTIMESTAMP_FMT);
			default:
				return parseWhole(str, JAVA_UTIL_DATE_FMT);
		}
	}

	private static Date parseWhole(String value, String... formats) {
		try {
			return org.apache.commons.lang.time.DateUtils.parseDate(value, formats);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
     * Print date in standard date format (format d.M.yyyy).
     * @param date Date to be formatted.
     * @return String representation of date.
     */
	public static String printStdDate(Date date) {
        // Produces unpadded output such as 5.3.2020, the same layout getStdDate() parses.
        return printDate(date, STD_DATE_FMT);
    }
    
    /**
     * Print date in standard sql timestamp format yyyy-MM-dd HH:mm:ss.
     * @param date Date to be formatted.
     * @return String representation of date.
     */
	public static String printTimestamp(Date date) {
        // The output is in the default time zone and carries no zone marker or milliseconds.
        return printDate(date, SQL_TIMESTAMP_FMT);
    }
    
    /**
     * Print date in standard timestamp format (format d.M.yyyy H:mm).
     * @param date Date to be formatted.
     * @return String representation of date.
     */
	public static String printStdTimestamp(Date date) {
        // Seconds are dropped from the output, so it parses back through getStdTimestamp() only to
        // minute precision.
        return printDate(date, STD_TIMESTAMP_FMT);
    }
    
    /**
     * Clean date (i.e remove time part)
     * @param date given date
     * @return cleaned date with 00:00:00 time.
     */
    public static Date cleanDate(Date date) {
        // Returns a new Date at 00:00:00.000 local time; null gives null, unlike setStartOfDay.
        if (date != null) {
            return cleanedCalendar(calendar(date)).getTime();
        }
        return null;
    }

    /**
     * Clean calendar (i.e remove time part)
     * @param cal given calendar
     * @return cleaned calendar with 00:00:00 time.
     */
    public static Calendar cleanedCalendar(Calendar cal) {
        // Changes and returns the same instance the caller passed; null passes through as null.
        if (cal != null) {
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
        }
        return cal;
    }
    
    /**
     * Clears seconds and milliseconds, leaving hour and minute, e.g. 10:42:37.250 becomes
     * 10:42:00.000; null gives null.
     */
    public static Date cleanToSecDate(Date date) {
        if (date != null) {
            return cleanedToSecCalendar(calendar(date)).getTime();
        }
        return null;
    }

    /**
     * Modifies the passed calendar in place and returns it.
     */
    public static Calendar cleanedToSecCalendar(Calendar cal) {
        if (cal != null) {
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
        }
        return cal;
    }

    /**
     * Clears minutes, seconds and milliseconds, leaving the hour, e.g. 10:42:37 becomes 10:00:00;
     * diffHour relies on this through cleanedToMinCalendar.
     */
    public static Date cleanToMinDate(Date date) {
        if (date != null) {
            return cleanedToMinCalendar(calendar(date)).getTime();
        }
        return null;
    }

    /**
     * Modifies the passed calendar in place and returns it; null passes through as null.
     */
    public static Calendar cleanedToMinCalendar(Calendar cal) {
        if (cal != null) {
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
        }
        return cal;
    }

	/**
	 * Parse java.util.Date object from string, using given format
	 * Remember it's not safe class usage - it can produce some errors, when two nodes try to use the same SimpleDateFormat.
	 * For this to be not so harmful it would be better to synchronously create SimpleDateFormat when calling parse and then synchronously parse method.
	 * Also it's not good enough to create only one SimpleDateFormat instance for all calling threads - then every thread must better create own instance of SimpleDateFormat.
	 * @param value given String representation of date
	 * @param format pattern to parse from
	 * @return Date object
	 */
	public static Date getDate(String value, String format) {
        // A new SimpleDateFormat is built for every call, so no formatter state is shared between
        // callers; a null value gives null.
        if (value != null) {
            try {
                // SimpleDateFormat is lenient by default and parse(String) stops at the end of the
                // match, so day 32 rolls into the next month and any text after a match is
                // ignored. An invalid pattern throws IllegalArgumentException instead of returning
                // null.
                return new SimpleDateFormat(format).parse(value);
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }
    
    /**
     * Parse java.util.Date object with time part from string, using some opton from given ones. It's not safe class usage.
     * @param value Given String representation of date.
     * @param format Option to try for parsing.
     * @return Date object
     */
	public static Date getDate(String value, String... format) {
        if (value != null) {
            // Patterns are tried in the order given and the first that parses wins; since text
            // after a match is ignored, a date-only pattern listed before a date-time one would
            // drop the time part of the value.
            for (String fmt : format) {
                try {
                    return new SimpleDateFormat(fmt).parse(value);
                } catch (ParseException e) {
                    // ignored
                }
            }
            // Returned when no pattern matches or no pattern is given; a call with exactly one
            // pattern resolves to the two-string overload instead.
            return null;
        }
        return null;
    }
    
    /**
     * Parse date from string with standard date format (format: d.M.yyyy).
     * @see getDate() method - same problems with unsafe class usage.
     * @param value Given String representation of date.
     * @return Date object.
     */
	public static Date getStdDate(String value) {
        // Parses with d.M.yyyy, leniently and ignoring text after the date, so a value with a time
        // part still yields midnight of that day.
        if (value != null) {
            try {
                return new SimpleDateFormat(STD_DATE_FMT).parse(value);
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }
    
    /**
     * Check correct standard date format - with help of regexp. Used format pattern: ((0?[1-9])|([12][0-9])|(3[01]))[.]((0?[1-9])|(1[012]))[.][0-9]{1,4}.
     * @param value Given String representation of date.
     * @return true if value matches the standard date format.
     */
	public static boolean isValidStdDate(String value) {
        // value must not be null, because matches is called on it. The whole string must match,
        // but the expression does not check day against month length, so 31.2.2020 passes while
        // 1.13.2020 and a five-digit year do not.
        return value.matches("((0?[1-9])|([12][0-9])|(3[01]))[.]((0?[1-9])|(1[012]))[.][0-9]{1,4}");
    }
    
    /**
     * Parse date with standard date (format: d.M.yyyy) and time part (format: H:mm) from string.
     * @see getDate() method - same problems with unsafe class usage.
     * @param value Given String representation of date.
     * @return New Date object with date and time parts (milisec part always 0).
     */
	public static Date getStdTimestamp(String value) {
        if (value != null) {
            try {
                // Needs both a date and a time; text with only a date fails and yields null.
                // Seconds are not read, so they and milliseconds end up 0.
                return new SimpleDateFormat(STD_TIMESTAMP_FMT).parse(value);
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

	/**
     * Create new {@link Calendar} object with current time.
     * @see Calendar#getInstance() for details.
     * @return Calendar instance representing the current time.
     */
	public static Calendar calendar() {
        // Every call returns a new Calendar from the current provider, so callers may modify it
        // freely.
        return provider.calendar();
    }

    /**
     * Create a new Calendar instance for now plus few days. (Negative param values are OK.)
     * @param days Number of days to add to now.
     * @return Calendar instance with date representing given params, time part is 'now'.
     */
	public static Calendar calendar(int days) {
        Calendar cal = calendar();
        // Works from the provider's "now", so with DummyTimeProvider it shifts the fixed date;
        // e.g. days = -1 gives yesterday at the same time of day.
        cal.add(Calendar.DAY_OF_YEAR, days);
        return cal;
    }

    /**
     * Create a new Calendar instance for given java.util.Date object.
     * @param date Given date.
     * @return Calendar instance representing given date or null.
     */
	public static Calendar calendar(Date date) {
        // Filling a provider calendar keeps its Monday-first week settings; null gives null, which
        // makes callers such as year(Date) fail when they read a field.
        if (date != null) {
            Calendar cal = calendar();
            cal.setTime(date);
            return cal;
        }
        return null;
    }

    /**
     * Construct calendar object from date and time parts.
     * @param date
     * @param time
     * @return Calendar instance with date representing given params.
     */
	public static Calendar calendar(Date date, Date time) {
        // A null date takes the date part of now, and a null time takes the time of day of now.
        Calendar calDate = calendar();
        if (date != null) {
            calDate.setTime(date);
        }
        Calendar calTime = calendar();
        if (time != null) {
            calTime.setTime(time);
        }
        // Year, month and day of the date are copied onto the time calendar, which keeps hour,
        // minute, second and millisecond; all three are set before any get, so a day-of-month
        // clash between the two months is resolved only once.
        calTime.set(Calendar.YEAR, calDate.get(Calendar.YEAR));
        calTime.set(Calendar.MONTH, calDate.get(Calendar.MONTH));
        calTime.set(Calendar.DATE, calDate.get(Calendar.DATE));
        return calTime;
    }

    /**
     * Convert date and time parts to a new date/time object.
     * @param date
     * @param time
     * @return Date object with date representing given params.
     */
	public static Date datetime(Date date, Date time) {
        // Combines the two arguments as calendar(Date, Date) does; both may be null.
        return calendar(date, time).getTime();
    }

    /**
     * Get current java.util.Date object for now.
     * @see Date class.
     * @return Date representing the current date.
     */
	public static Date now() {
        // Comes from the provider, so tests can fix it with DummyTimeProvider and every method
        // that uses now() follows.
        return provider.now();
    }

    /**
     * Create a new Date instance for now plus few days. (Negative param values are OK.)
     * @param days Number of days to add to now.
     * @return Date instance with date representing given params, time part is 'now'.
     */
	public static Date now(int days) {
        // The date of now plus the given number of days, keeping the current time of day.
        return calendar(days).getTime();
    }
    
    /**
     * Get year part of now.
     * @return Current Year in integer representation.
     */
	public static int year() {
        // Each of these "now" getters reads the provider separately, so two calls can span a
        // change of second, minute or day on a running clock.
        return calendar().get(Calendar.YEAR);
    }
	
    /**
     * Get year part of given Date.
     * @param date Given date to get year part of.
     * @return Year part of given date in Integer representation.
     */
	public static int year(Date date) {
        return calendar(date).get(Calendar.YEAR);
    }
    
    /**
     * Get month part of now. (Month values start from 1 (normally 0).)
     * @return Current month in integer representation.
     */
	public static int month() {
        // Shifted by 1 so it matches the 1-based months of getDate(); month(Date) does the same.
        return calendar().get(Calendar.MONTH) + 1;
    }

    /**
     * Get month part of given Date. (Month values start from 1 (normally 0).)
     * @param date Given date to get month part of.
     * @return Month part of given date in Integer representation.
     */
	public static int month(Date date) {
        // date must not be null, since calendar(null) gives null.
        return calendar(date).get(Calendar.MONTH) + 1;
    }

    /**
     * Get day part of now.
     * @return Current day in integer representation.
     */
	public static int day() {
        return calendar().get(Calendar.DATE);
    }

    /**
     * Get day part of given Date.
     * @param date Given date to get day part of.
     * @return Day part of given date in Integer representation.
     */
	public static int day(Date date) {
        return calendar(date).get(Calendar.DATE);
    }
    
    /**
     * Week number uses the provider's Monday-first weeks and the locale's rule for the first week,
     * so early days of month 1 can report the last week of the previous year and late days of
     * month 12 can report week 1.
     */
    public static int week() {
        return calendar().get(Calendar.WEEK_OF_YEAR);
    }

	public static int week(Date date) {
        return calendar(date).get(Calendar.WEEK_OF_YEAR);
    }

	/**
	 * HOUR_OF_DAY runs from 0 to 23, so afternoon hours come back as 13 to 23.
	 */
	public static int hour() {
        return calendar().get(Calendar.HOUR_OF_DAY);
    }

	public static int hour(Date date) {
        return calendar(date).get(Calendar.HOUR_OF_DAY);
    }
    
    public static int minute() {
        return calendar().get(Calendar.MINUTE);
    }

	public static int minute(Date date) {
        return calendar(date).get(Calendar.MINUTE);
    }

	public static int second() {
        return calendar().get(Calendar.SECOND);
    }

	public static int second(Date date) {
        return calendar(date).get(Calendar.SECOND);
    }
    
    /**
     * Find out whether now() hour, minute and second are set to 0 (default value), regardless of what index 12 hour format uses.
     * @return true, if time of now is midnight.
     */
	public static boolean isMidnight() {
        // Milliseconds are not checked, so 00:00:00.500 still counts as midnight.
        if (hour() == 0 && minute() == 0 && second() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Find out whether timestamp of given date has hour, minute and second part set to 0 (default value), regardless of index 12 time format.
     * @param date Given date.
     * @return true, if time of given date is midnight.
     */
	public static boolean isMidnight(Date date) {
        if (hour(date) == 0 && minute(date) == 0 && second(date) == 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Gets today's weekday.
     * @see Calendar.class for list of possible values.
     * @return Today's weekday encoded by integer.
     */
	public static int dayOfWeek() {
        // Values are the Calendar constants, SUNDAY = 1 through SATURDAY = 7, whatever first day
        // of week the calendar uses.
        return calendar().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Gets given Dates weekday.
     * @see Calendar.class for list of possible return values.
     * @param date Given date.
     * @return Date's weekday encoded by integer.
     */
	public static int dayOfWeek(Date date) {
        return calendar(date).get(Calendar.DAY_OF_WEEK);
    }
    
    /**
     * Gets today's day of the year (First day is 1).
     * @return Today's day of year encoded by integer.
     */
	public static int dayOfYear() {
        // Day 1 is the first day of month 1, and the last day is 365 or 366.
        return calendar().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Gets date's day of the year (First day is 1).
     * @param date Given date.
     * @return Date's day of year encoded by integer.
     */
	public static int dayOfYear(Date date) {
        return calendar(date).get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Asks if today is weekend (i.e. Saturday or Sunday).
     * @see Calendar.class for return values.
     * @return true if weekday == Calendar.SUNDAY || weekday == Calendar.SATURDAY
     */
	public static boolean isWeekend() {
        // Weekday constants do not depend on setFirstDayOfWeek, so the check holds under every
        // provider.
        int _dayOfWeek = dayOfWeek();
        if (_dayOfWeek == Calendar.SATURDAY || _dayOfWeek == Calendar.SUNDAY) {
            return true;
        }
        return false;
    }

    /**
     * Asks if given date is Saturday or Sunday.
     * @see Calendar.class for return values.
     * @param date Given date.
     * @return true if weekday == Calendar.SUNDAY || weekday == Calendar.SATURDAY
     */
    public static boolean isWeekend(Date date) {
        final int _dayOfWeek = dayOfWeek(date);
        if (_dayOfWeek == Calendar.SATURDAY || _dayOfWeek == Calendar.SUNDAY) {
            return true;
        }
        return false;
    }

    /**
     * Parity of the week number from week(), so it follows the same Monday-first, locale-dependent
     * numbering, including its wrap at the turn of the year.
     */
    public static boolean isOddWeek() {
        return week() % 2 == 1;
    }

    public static boolean isEvenWeek() {
        return week() % 2 == 0;
    }

    public static boolean isOddWeek(Date date) {
        return week(date) % 2 == 1;
    }

    public static boolean isEvenWeek(Date date) {
        return week(date) % 2 == 0;
    }
    
    /**
     * Get age in years of given person at reference date.
     * @param birthsDay Birthdate.
     * @param date Reference day at which age shoul be counted.
     * @return Age in years.
     */
    public static int ageInYears(Date birthsDay, Date date) {
        // Both arguments are checked first because year(null) would fail with a less telling
        // exception.
        if (birthsDay == null) throw new IllegalArgumentException("birthsDay argument should not be null");
        if (date == null) throw new IllegalArgumentException("date argument should not be null");

        int bYear = year(birthsDay);
        int bMonth = month(birthsDay);
        int bDay = day(birthsDay);
        int year = year(date);
        int month = month(date);
        int day = day(date);

        // A reference year before the birth year gives 0, not a negative age.
        if (year < bYear) {
            return 0;
        } else {
            // The birthday counts as reached on the day itself; e.g. birth month 5 day 10,
            // reference 30 years later on month 5 day 9 gives 29, and on day 10 gives 30.
            if (month > bMonth || (month == bMonth && day >= bDay)) {
                return year - bYear;
            } else {
                return year - bYear - 1;
            }
        }
    }

    /**
     * Get month length. Month argument starts from 1 so January is 1.
     * @param year
     * @param month
     * @return number of days in month.
     */
    public static int monthLength(int year, int month) {
        // Takes day 1 of the month, adds a month and steps back a day, then reads the day of
        // month; for month 2 of a leap year, day 1 of month 3 minus one day gives 29.
        return day(addDays(addMonths(getDate(year, month, 1), 1), -1));
    }

    /**
     * Get year length.
     * @param year
     * @return  number of days in year.
     */
    public static int yearLength(int year) {
        return dayOfYear(getDate(year, 12, 31));
    }

    /**
     * Funkce jenz vraci TRUE kdyz se cela doba trvani 1. konci 
     * drive nez zacina 2. nebo se cela doba trvani 2. konci 
     * drive nez zacina 1. Jinak vraci FALSE.
     *
     * @param start1
     * @param end1
     * @param start2
     * @param end2
     * @return false pokud je interval 1 a 2 disjunktni, jinak true.
     */

    public static boolean overlapsDate(Date start1, Date end1, Date start2, Date end2) {
        // Works on whole days: an interval ending on the day the other starts does not overlap it,
        // e.g. days 1-5 and 5-9 give false. With the null rule of compareDate, a null end2 or end1
        // makes the matching check fail and returns false.
        if (compareDate(start1, end2) >= 0) {
            return false;
        }
        if (compareDate(start2, end1) >= 0) {
            return false;
        }
        return true;
    }

    /**
     * Funkce jenz vraci TRUE kdyz se cely den 1. (vklucive) konci
     * drive nez zacina den 2. (vklucive) nebo se cely den 2. (vlucive) konci
     * drive nez zacina den 1. (vklucive) . Jinak vraci FALSE.
     *
     * @param start1
     * @param end1
     * @param start2
     * @param end2
     * @return false pokud je interval 1 a 2 disjunktni, jinak true.
     */
    public static boolean overlaps(Date start1, Date end1, Date start2, Date end2) {
        // Same test at millisecond precision: an end equal to the other start is not an overlap,
        // while one millisecond more is.
        if (compare(start1, end2) >= 0) {
            return false;
        }
        if (compare(start2, end1) >= 0) {
            return false;
        }
        return true;
    }

    /**
     * Check whether First date is before second one. Meaningfull even for dates with different time part.
     * For comparing only date parts use compareDate() method.
     * @see compare() method.
     * @param d1 Generic date.
     * @param d2 Generic date.
     * @return True d1 is before d2, false otherwise.
     */
    public static boolean before(Date d1, Date d2) {
        // Because null ranks first, before(null, d) is true and before(d, null) is false.
        if (compare(d1, d2) < 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Check whether First date is after second one. Meaningfull even for dates with different time part.
     * For comparing only date parts use compareDate() method.
     * @see compare() method.
     * @param d1 Generic date.
     * @param d2 Generic date.
     * @return True d1 is after d2, false otherwise.
     */
    public static boolean after(Date d1, Date d2) {
        if (compare(d1, d2) > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Check whether date part of First date is before date part of second one.
     * @param d1 Generic date.
     * @param d2 Generic date.
     * @return True d1 is before d2, false otherwise.
     */
    public static boolean beforeDate(Date d1, Date d2) {
        // Dates on the same day are neither before nor after each other here, whatever their
        // times.
        if (compareDate(d1, d2) < 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Check whether date part of First date is after date part of second one.
     * @param d1 Generic date.
     * @param d2 Generic date.
     * @return True d1 is after d2, false otherwise.
     */
    public static boolean afterDate(Date d1, Date d2) {
        if (compareDate(d1, d2) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Create new java.sql.Date from given java.util.Date (takes only miliseconds).
     * @param value Some java.util.Date object.
     * @return java.sql.date instance.
     */
    public static java.sql.Date wrapJDBCDate(Date value) {
        // value must not be null; the java.sql.Date carries the full millisecond value, time of
        // day included.
        return new java.sql.Date(value.getTime());
    }
    
    /**
     * Create new list of java.sql.Date objects from list of java.util.Date objects.
     * @param values
     * @return list of java.sql.Date
     */
    public static List<java.sql.Date> wrapJDBCDate(List<Date> values) {
        // Keeps the order of the input list; a null element fails when getTime is called on it.
        List<java.sql.Date> result = CollectionUtils.newList();
        for (Date value : values) {
            result.add(new java.sql.Date(value.getTime()));
        }
        return result;
    }
    
    /**
     * Create new java.sql.Time from given java.util.Date (takes only miliseconds).
     * @param value Some java.util.Date object.
     * @return java.sql.Time instance.
     */
    public static Time wrapJDBCTime(Date value) {
        // value must not be null; the result carries the same millisecond value, date part
        // included.
        return new Time(value.getTime());
    }
    
    /**
     * Create new list of java.sql.Time objects from list of java.util.Date objects. Takes only miliseconds.
     * @param values
     * @return list of java.sql.Time objects
     */
    public static List<Time> wrapJDBCTime(List<Date> values) {
        List<Time> result = CollectionUtils.newList();
        for (Date value : values) {
            result.add(new Time(value.getTime()));
        }
        return result;
    }
    
    /**
     * Create new java.sql.Timestamp from given java.util.Date (takes only miliseconds).
     * @param value Some java.util.Date object.
     * @return java.sql.Timestamp instance.
     */
    public static Timestamp wrapJDBCTimestamp(Date value) {
        // value must not be null; the Timestamp's nanosecond field holds the same milliseconds as
        // the input.
        return new Timestamp(value.getTime());
    }
    
    /**
     * Create new list of java.sql.Timestamp objects from list of java.util.Date objects. Takes only miliseconds.
     * @param values
     * @return list of java.sql.Timestamp objects
     */
    public static List<Timestamp> wrapJDBCTimestamp(List<Date> values) {
        List<Timestamp> result = CollectionUtils.newList();
        for (Date value : values) {
            result.add(new Timestamp(value.getTime()));
        }
        return result;
    }
    
    /**
     * Create new java.util.Date instance with equivalent mirisec value as given date.
     * @param value
     * @return java.util.Date instance or null.
     */
    public static Date wrapDate(Date value) {
        // A separate Date with the same millisecond value, so changes to one through setTime do
        // not reach the other.
        if (value != null) {
            return new java.util.Date(value.getTime());
        } else {
            return null;
        }
    }
    
    /**
     * Get next date for given weekday, beginning at given date. The date returned has the same time part as given one.
     * @see Calendar.class for list of possible return values.
     * @param value Given date.
     * @param weekday Integer representation of weekday.
     * @return Next date 
     */
    public static Date nextWeekDay(Date value, int weekday) {
        // Returns value itself when it already falls on the weekday, so the result is at most six
        // days later. weekday must be one of the Calendar constants 1-7; no other value ever
        // matches the loop test.
        if (value != null) {
            Date date = value;
            do {
                // Each step adds one day through addDays, so the time of day carries over
                // unchanged.
                if (dayOfWeek(date) == weekday) {
                    return date;
                } else {
                    date = addDays(date, 1);
                }
            } while (true);
        } else {
            return null;
        }
    }
    
    /**
     * Get date when the day-fraction of the moon changes.
     * @param value Given date.
     * @param phase Some arbitrary position in phase.
     * @return Nearest date within the following days (up to 31), when the moon is closest to the fraction phase.
     */
    public static Date nextMoonPhase(Date value, double phase) {
        if (value != null) {
            // One MoonPhase is created and then moved by setDate on each step, so
            // illuminatedFraction always belongs to the last date set.
            MoonPhase moon = new MoonPhase(value);
            boolean ok = false;
            // The squared distance from the wanted fraction scores each day; the start date's
            // score is the one to beat.
            double min = (moon.illuminatedFraction - phase) * (moon.illuminatedFraction - phase);
            Date bestDate = value;
            for (int d = 1; d <= 31; d++) {
                Date actual = addDays(value, d);
                moon.setDate(actual);
                double current = (moon.illuminatedFraction - phase) * (moon.illuminatedFraction - phase);
                // ok records that at least one later day came closer than the start date.
                if (current < min) {
                    ok = true;
                    min = current;
                    bestDate = actual;
                } else {
                    // After an improvement, the first day that does not improve ends the search,
                    // so the result is the first local minimum, not the best of all 31 days.
                    if (ok) {
                        return bestDate;
                    }
                }
                // far from the wanted phase, skip a few days
                if ((current - min) >= 0.2) d += 4;
            }
            // If no later day came closer, the starting date is returned.
            return bestDate;
        } else {
            return null;
        }
    }
    
    /**
     * Count day of easter for given year.
     * @param year Given year.
     * @return Date of easter for given year.
     */
    public static Date getEasterDay(int year) {
        // Searches from month 3 day 22 of the year for the first local minimum of the distance
        // between illuminatedFraction and 1.
        Date fullMoon = nextMoonPhase(getDate(year, 3, 22), 1);
        // nextWeekDay returns the found date itself when it is a Sunday; one day is then added, so
        // the result always falls on a Monday.
        Date result = addDays(nextWeekDay(fullMoon, Calendar.SUNDAY), 1);
        // Results later than month 4 day 25 are moved back one week, e.g. month 4 day 27 becomes
        // month 4 day 20.
        if (afterDate(result, getDate(year, 4, 25))) {
            result = addDays(result, -7);
        }
        return result;
    }
    
    /**
     * Abstraction over the clock that DateUtils reads; calendar() must return a fresh, modifiable
     * Calendar because callers change its fields.
     */
    public static interface TimeProvider {
    	
    	public Calendar calendar();
    	
    	public Date now();
    }
    
    /**
     * Set timeProvider to return other value then current.
     * @param tp
     */
    public static void setTimeProvider(TimeProvider tp) {
    	// Replaces the provider for every later call in the class loader; passing null makes each
    	// call to calendar() or now() fail with a NullPointerException.
    	provider = tp;
    }
    
    /**
     * Default provider: a Calendar for the current instant in the default zone and locale, with
     * weeks starting on Monday.
     */
    public static class CalendarTimeProvider implements TimeProvider {
    	
    	@Override
        public Calendar calendar() {
            Calendar cal = Calendar.getInstance();
            // First day of week affects WEEK_OF_YEAR and week-based field resolution, and with it
            // week(), setWeek and the odd and even week checks.
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            return cal;
        }
    	
    	@Override
        public Date now() {
            // Builds a whole Calendar just to read the current instant, so now() agrees with
            // calendar() on how the time is obtained.
            return calendar().getTime();
        }
    	
    }
    
    /**
     * Same calendars as the default provider, but now() creates a Date directly.
     */
    public static class StdTimeProvider implements TimeProvider {
    	
    	@Override
        public Calendar calendar() {
            Calendar cal = Calendar.getInstance();
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            return cal;
        }
    	
    	@Override
        public Date now() {
            // Reads the system clock without building a Calendar.
            return new Date();
        }
    	
    }
    
    /**
     * Fixes "now" at the given date for every method that reads the provider.
     */
    public static class DummyTimeProvider implements TimeProvider {
    	
    	private final Date date;
    	
    	public DummyTimeProvider(Date d) {
    		this.date = d;
    	}
    	
    	@Override
        public Calendar calendar() {
            Calendar cal = Calendar.getInstance();
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            // Each call returns a new calendar set to the fixed date, so callers that change it do
            // not move the provider's time.
            cal.setTime(date);
            return cal;
        }
    	
    	@Override
        public Date now() {
            // Returns the very instance passed to the constructor, so a change made to that Date
            // through setTime shows up in later calls.
            return date;
        }
    	
    }
    
}
