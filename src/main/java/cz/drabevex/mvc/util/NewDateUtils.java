/*
 * Static date and time helpers that work on java.util.Date and Calendar and convert them to and
 * from the javax.time types LocalDate, LocalTime, LocalDateTime and ZonedDateTime. Every Calendar,
 * Clock, zone offset and "now" value comes from one TimeProvider held in a static field, so
 * calling setTimeProvider with a DummyTimeProvider freezes the current time for every method at
 * once. Arithmetic and setter methods copy the input into a Calendar from the provider, change one
 * field and return a new Date, and most of them pass null straight through. Comparisons come in
 * three kinds: full instant, date part only and time part only, each ordering null before any
 * non-null value. Parsing and printing go through commons-lang FastDateFormat and DateUtils, and
 * ranges of days are walked with the nested Dates and DateIterator pair.
 */
package cz.drabevex.mvc.util;

import cz.drabevex.mvc.core.Check;
import cz.drabevex.mvc.util.datetime.DateTimeConstants;
import cz.drabevex.mvc.util.datetime.MVCTimeInstant;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.time.Instant;
import javax.time.TimeSource;
import javax.time.calendar.Clock;
import javax.time.calendar.LocalDate;
import javax.time.calendar.LocalDateTime;
import javax.time.calendar.LocalTime;
import javax.time.calendar.TimeZone;
import javax.time.calendar.ZoneOffset;
import javax.time.calendar.ZonedDateTime;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * <p>Utility pro praci s datem poskytujici jak tradicni API, tak molhe nove API ve stylu JSR-310.</p> 
 *
 */
public final class NewDateUtils implements DateTimeConstants {
    
    /**
     * Pattern laid out like Date.toString output; parseDate(String) falls back to the same pattern
     * text for any trimmed length its switch does not list.
     */
    public static final FastDateFormat JAVA_UTIL_DATE    = FastDateFormat.getInstance("EEE MMM dd HH:mm:ss z yyyy");
    
    /**
     * The SQL-style patterns are zero-padded and fixed width; the print methods below pass the
     * same pattern strings to FastDateFormat.getInstance rather than reading these fields.
     */
    public static final FastDateFormat SQL_DATE          = FastDateFormat.getInstance("yyyy-MM-dd");
    public static final FastDateFormat SQL_TIME          = FastDateFormat.getInstance("HH:mm:ss");
    public static final FastDateFormat SQL_TIMESTAMP     = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");
    
    /**
     * The STD patterns use unpadded day, month and hour, so 5 March 2024 at 14:07 prints as
     * "5.3.2024" with STD_DATE and "5.3.2024 14:07" with STD_TIMESTAMP.
     */
    public static final FastDateFormat STD_DATE          = FastDateFormat.getInstance("d.M.yyyy");
    public static final FastDateFormat STD_TIME          = FastDateFormat.getInstance("H:mm");
    public static final FastDateFormat STD_TIMESTAMP     = FastDateFormat.getInstance("d.M.yyyy H:mm");
    public static final FastDateFormat STD_FULLTIMESTAMP = FastDateFormat.getInstance("d.M.yyyy H:mm:ss");
    
    /**
     * Vraci date odpovidajici startu daneho roku a mesice.
     * 
     * @param year rok
     * @param month mesic
     * @return date
     */
    public static Date getDate(int year, int month) {

        // Month is 1-based here and is turned into Calendar's 0-based month below; getDate(2024,
        // 3) returns 1 March 2024 at 00:00:00.000 in the calendar's zone.
        Calendar cal = calendar();
        // clear() wipes every field first, so the result never keeps the time of day that the
        // provider calendar was holding, whether the current time or a fixed dummy time.
        cal.clear();
        //nasteveni pomoci kalendare taky vlivem toho, ze janurar je 0 je odlisny
        cal.set(year, month - 1, 1);
        return cal.getTime();
    }

    /**
     * Vraci date odpovidajici konkretnimu dny zadaneho mesice a roku.
     * 
     * @param year rok
     *            rok aktualni casove zony
     * @param month mesic
     *            aktualni casove zony
     * @param day den
     *            aktualni casove zony
     * @return date utc
     */
    public static Date getDate(int year, int month, int day) {

        // The calendar is lenient, so a day past the end of the month rolls forward: getDate(2024,
        // 2, 30) gives 1 March 2024 at midnight.
        Calendar cal = calendar();
        cal.clear();

        // Month is converted from 1-based to Calendar's 0-based numbering; hours, minutes, seconds
        // and millis stay zero because of the clear() above.
        cal.set(year, month - 1, day);
        return cal.getTime();
    }

    /**
     * Vytvori kalendar s danou hodnotou
     * 
     * @param year rok
     * @param month mesic
     * @param day den
     * @param hour hodina
     * @param minute minuta
     * @param second sekunda
     * @return calendar
     */
    @Deprecated
    public static Calendar calendar(int year, int month, int day,
                                    int hour, int minute, int second) {
        // Unlike the getDate overloads this returns the Calendar itself; under
        // SharedCalendarTimeProvider it is the thread's shared instance, so any later helper call
        // on the same thread may overwrite its fields.
        Calendar cal = calendar();
        cal.clear();
        cal.set(year, month - 1, day, hour, minute, second);
        return cal;
    }

    /**
     * Vytvori datum s danou hodnotou
     * 
     * @param year rok
     * @param month mesic
     * @param day den
     * @param hour hodina
     * @param minute minuta
     * @param second sekunda
     * @return date
     */

    public static Date getDate(int year, int month, int day,
                               int hour, int minute, int second) {
        // Goes through LocalDateTime.of and date(LocalDateTime), so the fields are validated
        // rather than rolled over as in the Calendar-based overloads, and the wall time is read in
        // the provider's zone, a fixed offset built from the raw offset.
        return date(LocalDateTime.of(year, month, day, hour, minute, second));
    }

    /**
     * Posune datum o zadany pocet let.
     * 
     * @param date datum
     * @param y pocet let
     * @return date
     */
    public static Date addYears(Date date, int y) {

        // A null date yields null instead of throwing; a non-null date always comes back as a new
        // Date object, even when y is 0 and the add is skipped.
        if (date != null) {
            final Calendar cal = calendar(date);
            if (y != 0) {
                // Calendar.add clamps the day to the target month, so adding 1 year to 29 Feb 2024
                // gives 28 Feb 2025 with the same time of day.
                cal.add(Calendar.YEAR, y);
            }
            return cal.getTime();
        }
        return null;
    }

    /**
     * Vrati datum posunute o jeden rok.
     * 
     * @param date datum
     * @return date
     */
    public static Date addYear(Date date) {
        // Same result as addYears(date, 1), including null passing through.
        return NewDateUtils.addYears(date, 1);
    }

    /**
     * Vraci datum posunute o rok dopredu.
     * 
     * @return date
     */
    public static Date nextYear() {
        // Starts from the provider's now(), so the time of day is kept and a DummyTimeProvider
        // makes the result fixed.
        return NewDateUtils.addYears(NewDateUtils.now(), 1);
    }

    /**
     * Vraci datum posunute o rok zpet.
     * 
     * @return date
     */
    public static Date prevYear() {
        // Mirror of nextYear with a step of -1 year from the provider's now().
        return NewDateUtils.addYears(NewDateUtils.now(), -1);
    }

    /**
     * Posune datum o zadany pocet mesicu.
     * 
     * @param date datum
     * @param m pocet mesicu
     * @return date
     */
    public static Date addMonths(Date date, int m) {

        // Null passes through as null; m may be negative to move backwards.
        if (date != null) {
            final Calendar cal = calendar(date);
            // Calendar.add clamps the day instead of overflowing: 31 Jan 2024 plus one month gives
            // 29 Feb 2024, not 2 March.
            cal.add(Calendar.MONTH, m);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Vrati datum posunuty o jeden mesic dopredu.
     * 
     * @param date datum
     * @return date
     */
    public static Date addMonth(Date date) {
        // Same as addMonths(date, 1), so 31 Jan becomes the last day of February.
        return NewDateUtils.addMonths(date, 1);
    }

    /**
     * Vraci datum posunuty o jeden mesic dopredu.
     * 
     * @return date
     */
    public static Date nextMonth() {
        // One month after the provider's now(), time of day kept.
        return NewDateUtils.addMonths(NewDateUtils.now(), 1);
    }

    /**
     * Vraci datum posunuty o jeden mesic zpet.
     * 
     * @return date
     */
    public static Date prevMonth() {
        // One month before the provider's now(), time of day kept.
        return NewDateUtils.addMonths(NewDateUtils.now(), -1);
    }

    /**
     * Posune datum o zadany pocet tydnu.
     * 
     * @param date datum
     * @param weeks pocet tydnu
     * @return date
     */
    public static Date addWeeks(Date date, int weeks) {

        // Null passes through as null; negative weeks move backwards.
        if (date != null) {
            final Calendar cal = calendar(date);
            // Adding to WEEK_OF_YEAR moves the date by whole multiples of 7 days and keeps the
            // weekday and time of day.
            cal.add(Calendar.WEEK_OF_YEAR, weeks);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Posune datum o jeden tyden dopredu.
     * 
     * @param date datum
     * @return date
     */
    public static Date addWeek(Date date) {
        // Seven days after date, or null for null.
        return NewDateUtils.addWeeks(date, 1);
    }

    /**
     * Vraci datum posunuty o jeden tyden dopredu.
     * 
     * @return date
     */
    public static Date nextWeek() {
        // Seven days after the provider's now().
        return NewDateUtils.addWeeks(NewDateUtils.now(), 1);
    }

    /**
     * Vraci datum posunuty o jeden tyden zpet.
     * 
     * @return date
     */
    public static Date prevWeek() {
        // Seven days before the provider's now().
        return NewDateUtils.addWeeks(NewDateUtils.now(), -1);
    }

    /**
     * Posune datum o zadany pocet dni.
     * 
     * @param date datum
     * @param days pocet dni
     * @return date
     */
    public static Date addDays(Date date, int days) {

        // Null passes through as null; days may be negative.
        if (date != null) {
            final Calendar cal = calendar(date);
            // Adding to DAY_OF_YEAR carries into the next or previous year as needed, e.g. 31 Dec
            // 2023 plus 1 gives 1 Jan 2024, and keeps the wall-clock time of day.
            cal.add(Calendar.DAY_OF_YEAR, days);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Posune datum o jeden den dopredu.
     * 
     * @param date datum
     * @return date
     */
    public static Date addDay(Date date) {
        // One day after date, or null for null.
        return NewDateUtils.addDays(date, 1);
    }

    /**
     * Vrati datum posunute o jeden den dopredu.
     * 
     * @return date
     */
    public static Date nextDay() {
        // One day after the provider's now(); tomorow() delegates here.
        return NewDateUtils.addDays(NewDateUtils.now(), 1);
    }

    /**
     * Vrati datum posunute o jeden den zpet.
     * 
     * @return date
     */
    public static Date prevDay() {
        // One day before the provider's now(); yesterday() delegates here.
        return NewDateUtils.addDays(NewDateUtils.now(), -1);
    }

    /**
     * Posune datum o zadany pocet hodin.
     * 
     * @param date datum
     * @param hours pocet hodin
     * @return date
     */
    public static Date addHours(Date date, int hours) {

        // Null passes through as null; the lenient calendar carries hours into the date, so 23:00
        // plus 2 hours lands at 01:00 the next day.
        if (date != null) {
            final Calendar cal = calendar(date);
            cal.add(Calendar.HOUR_OF_DAY, hours);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Posune datum o zadany pocet minut.
     * 
     * @param date datum
     * @param mins pocet minut
     * @return date
     */
    public static Date addMinutes(Date date, int mins) {

        // Null passes through as null; minutes carry into hours and days the same way.
        if (date != null) {
            final Calendar cal = calendar(date);
            cal.add(Calendar.MINUTE, mins);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Posune datum o zadany pocet sekund.
     * 
     * @param date datum
     * @param secs pocet sekund
     * @return date
     */
    public static Date addSeconds(Date date, int secs) {

        // Null passes through as null; seconds carry into minutes and beyond.
        if (date != null) {
            final Calendar cal = calendar(date);
            cal.add(Calendar.SECOND, secs);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Posune datum o zadany pocet milisekund.
     * 
     * @param date datum
     * @param millis pocet milisekund
     * @return date
     */
    public static Date addMillis(Date date, int millis) {

        // Null passes through as null; the shift is in milliseconds and carries upwards like the
        // others.
        if (date != null) {
            final Calendar cal = calendar(date);
            cal.add(Calendar.MILLISECOND, millis);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Nastavi datumu rok.
     * 
     * @param date datum
     * @param y rok
     * @return date
     */
    public static Date setYear(Date date, int y) {

        // Null passes through as null; only the year field changes.
        if (date != null) {
            final Calendar cal = calendar(date);
            // With the lenient calendar an impossible day rolls forward, so setting year 2023 on
            // 29 Feb 2024 yields 1 March 2023.
            cal.set(Calendar.YEAR, y);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Nastavi datumu mesic.
     * 
     * @param date datum
     * @param m mesic
     * @return date
     */
    public static Date setMonth(Date date, int m) {

        // Null passes through as null; m is 1-based like the other month parameters in this class.
        if (date != null) {
            final Calendar cal = calendar(date);
            // Only the month changes, and the day overflows: setMonth(31 Jan 2024, 2) becomes 31
            // Feb, which the lenient calendar resolves to 2 March 2024.
            cal.set(Calendar.MONTH, m - 1);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Nastavi datumu tyden.
     * 
     * @param date datum
     * @param w tyden
     * @return date
     */
    public static Date setWeek(Date date, int w) {

        // Week numbers follow the provider calendar's settings of Monday as first day and four
        // minimal days in the first week.
        if (date != null) {
            final Calendar cal = calendar(date);
            cal.set(Calendar.WEEK_OF_YEAR, w);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Nastavi datumu den.
     * 
     * @param date datum
     * @param d den
     * @return date
     */
    public static Date setDay(Date date, int d) {

        // Sets DAY_OF_MONTH exactly as setDayOfMonth does; a day beyond the month's length rolls
        // into the next month.
        if (date != null) {
            final Calendar cal = calendar(date);
            cal.set(Calendar.DAY_OF_MONTH, d);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Nastavi datumu den v tydnu.
     * 
     * @param date datum
     * @param dayOfWeek den v tydnu
     * @return date
     */
    public static Date setDayOfWeek(Date date, int dayOfWeek) {

        // dayOfWeek uses Calendar constants (SUNDAY is 1 through SATURDAY is 7); the calendar
        // resolves it within the current week, which starts on Monday for the provider calendars.
        if (date != null) {
            final Calendar cal = calendar(date);
            cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Nastavi datumu den v roce.
     * 
     * @param date datum
     * @param dayOfYear den v roce
     * @return date
     */
    public static Date setDayOfYear(Date date, int dayOfYear) {

        // dayOfYear is 1-based; 366 in a non-leap year rolls to 1 January of the following year.
        if (date != null) {
            final Calendar cal = calendar(date);
            cal.set(Calendar.DAY_OF_YEAR, dayOfYear);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Nastavi datumu den v mesici.
     * 
     * @param date datum
     * @param dayOfMonth den v mesici
     * @return date
     */
    public static Date setDayOfMonth(Date date, int dayOfMonth) {

        // Same operation as setDay; the lenient calendar rolls days past the month end forward.
        if (date != null) {
            final Calendar cal = calendar(date);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Nastavi datumu pocatecni cas dne, tj. 00:00:00.
     * 
     * @param date datum
     * @return date
     */
    public static Date setStartOfDay(Date date) {

        // Null passes through as null; the date stays and the clock is set to 00:00:00.000, the
        // same effect as cleanDate.
        if (date != null) {
            final Calendar cal = calendar(date);

            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            return cal.getTime();
        }
        return null;
    }

    /**
     * Nastavi datumu koncovy cas dne, tj. 23:59:59.
     * 
     * @param date datum
     * @return date
     */
    public static Date setEndOfDay(Date date) {

        // Null passes through as null; millis are set to 999 too, so the result is the last
        // millisecond of the day and works as an inclusive upper bound.
        if (date != null) {
            final Calendar cal = calendar(date);

            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 999);

            return cal.getTime();
        }
        return null;
    }

    /**
     * Nastavi datumu pocatecni den mesice, tj. 1. den daneho mesice.
     * 
     * @param date datum
     * @return date
     */
    public static Date setStartOfMonth(Date date) {

        // Only the day field changes, so the time of day is kept; null passes through.
        if (date != null) {
            final Calendar cal = calendar(date);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Nastavi datumu koncovy den mesice, tj. posledni den daneho mesice.
     * 
     * @param date datum
     * @return date
     */
    public static Date setEndOfMonth(Date date) {

        // Null passes through; the time of day is kept.
        if (date != null) {
            final Calendar cal = calendar(date);
            // Moving to day 1 first keeps the month add from clamping; 15 Feb 2024 becomes 1 Feb,
            // then 1 Mar, then one day back to 29 Feb.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.add(Calendar.MONTH, 1);
            cal.add(Calendar.DAY_OF_MONTH, -1);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Nastavi datumu pocatecni den tydne, tj. pondeli daneho tydne.
     * 
     * @param date datum
     * @return date
     */
    public static Date setStartOfWeek(Date date) {

        // Null passes through; the time of day is kept.
        if (date != null) {
            final Calendar cal = calendar(date);
            // The provider calendars start the week on Monday, so a Sunday such as 7 April 2024
            // moves back to Monday 1 April rather than forward.
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Nastavi datumu koncovy den tydne, tj. nedele daneho tydne.
     * 
     * @param date datum
     * @return date
     */
    public static Date setEndOfWeek(Date date) {

        // Null passes through; the time of day is kept.
        if (date != null) {
            final Calendar cal = calendar(date);
            // With Monday as first day, Sunday is the last day of the week, so the result is on or
            // after the given date.
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Nastavi datumu pocatecni den roku, tj. 1. den daneho roku.
     * 
     * @param date datum
     * @return date
     */
    public static Date setStartOfYear(Date date) {

        // Null passes through; lands on 1 January of the same year with the time of day kept.
        if (date != null) {
            final Calendar cal = calendar(date);
            cal.set(Calendar.DAY_OF_YEAR, 1);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Nastavi datumu koncovy den roku, tj. posledni den daneho roku.
     * 
     * @param date datum
     * @return date
     */
    public static Date setEndOfYear(Date date) {

        // Null passes through; the time of day is kept.
        if (date != null) {
            final Calendar cal = calendar(date);
            // Jumps to 1 January, adds a year and steps back one day, so the result is 31 December
            // of the original year whether or not it is a leap year.
            cal.set(Calendar.DAY_OF_YEAR, 1);
            cal.add(Calendar.YEAR, 1);
            cal.add(Calendar.DAY_OF_YEAR, -1);
            return cal.getTime();
        }
        return null;
    }

    /**
     * Vraci datum posunute o jeden den dopredu s vyuzitim nastaveni na pulnoc.
     * Vhodne pro pridani jednoho dne ke kontrole platnosti, kdy se rovna-li
     * datum pridanemu dni, stale povazuje za platne.
     * 
     * @param date datum
     * @return date
     */
    public static Date midnight(Date date) {

        // 10 March 14:30 becomes 11 March 00:00:00.000, so any value of 10 March satisfies value <
        // midnight(d) and a value equal to it still counts as within the limit; null returns null.
        return cleanDate(addDay(date));
    }

    /**
     * Compare dates and returns if first one is before, after or equals the
     * second one.
     * 
     * @param d1
     *            first date
     * @param d2
     *            second date
     * @return -1 if date 1 is before date 2; 0 if the date 1 equals the date 2;
     *         1 if date 1 op is after date 2
     */
    public static int compare(Date d1, Date d2) {
        // With zero tolerance the result is just the sign of d1 minus d2 in milliseconds, with
        // null ordered first.
        return compare(d1, d2, 0);
    }

    /**
     * Compare calendar dates and returns if first one is before, after or
     * equals the second one with the tolerance <= diff around the first date.
     * 
     * @param d1
     *            first date
     * @param d2
     *            second date
     * @param diff
     *            the tolerance used above and below the d1 date
     * @return -1 if date 1 is before date 2 AND the difference is greater than
     *         diff; 0 if the date 1 equals the date 2 OR the difference is less
     *         or equals diff; 1 if date 1 op is after date 2 AND the difference
     *         is greater than diff
     */
    public static int compare(Date d1, Date d2, long diff) {

        // Every branch assigns result exactly once, which the final local requires.
        final int result;

        if (d1 != null && d2 != null) {
            // The tolerance is inclusive: with d1 - d2 = 1500 ms, diff 1000 gives 1 and diff 2000
            // gives 0.
            final long delta = d1.getTime() - d2.getTime();
            if (delta < -diff) {
                result = -1;
            } else if (delta > diff) {
                result = 1;
            } else {
                result = 0;
            }
        } else if (d2 != null) {
            result = -1;
        } else if (d1 != null) {
            result = 1;
        } else {
            result = 0;
        }

        return result;
    }

    /**
     * Rozdil datumu skutecny kalendarni rozdil anzaych datumu
     * 
     * @param d1 pocatecni datum
     * @param d2 konecny datum
     * @return rozdil
     */
    public static int diffDate(Date d1, Date d2) {
        // Counts calendar days between the date parts, ignoring time: 1 Mar 2024 23:00 minus 28
        // Feb 2024 01:00 gives 2; positive when d1 is later, and 0 when either is null.
        if (d1 != null && d2 != null) {
            return (int)(date(d1).toEpochDays() - date(d2).toEpochDays());
        }
        return 0;
        
    }

    /**
     * Compute the difference between number of days {@code y1} and {@code y2}.
     * Assumes that {@code y1} >= {@code y2}.
     * 
     * @param y1
     *            the year of first date part
     * @param y2
     *            the year of second date part
     * @param day1
     *            number of days to {@code y1} date
     * @param day2
     *            number of days to {@code y2} date
     * @param cal2
     *            calendar with date specified by {@code y2} and {@code day2} .
     *            This argument is for recycling - do not forget to clean
     *            appropriate fields.
     * @return number of days between {@code y1} and {@code y2}
     */
    private static int diffAcrossYears(int y1, int y2, int day1, int day2, Calendar cal2) {
        cal2.set(y2, Calendar.DECEMBER, 31);
        final int f = day1;
        final int l = cal2.get(Calendar.DAY_OF_YEAR) - day2;
        int m = 0;
        for (int y = y2 + 1; y < y1; y++) {
            m += yearLength(y);
        }
        return f + m + l;
    }

    /**
     * Rozdil cas, tj. jen se spocita rozdil casove slozky obou datumu
     * 
     * @param d1 pocatecni datum
     * @param d2 konecny datum
     * @return rozdil
     */
    public static int diffTime(Date d1, Date d2) {

        // Result is in seconds and comes only from hour, minute and second fields, so dates and
        // milliseconds are ignored; null on either side gives 0.
        int result = 0;

        if (d1 != null && d2 != null) {

            final Calendar cal1 = calendar(d1);
            final Calendar cal2 = calendar(d2);

            final int diffHour = cal1.get(Calendar.HOUR_OF_DAY) - cal2.get(Calendar.HOUR_OF_DAY);
            final int diffMin = cal1.get(Calendar.MINUTE) - cal2.get(Calendar.MINUTE);
            final int diffSec = cal1.get(Calendar.SECOND) - cal2.get(Calendar.SECOND);

            // 10:15:30 minus 09:20:00 gives 1*3600 + (-5)*60 + 30 = 3330 seconds; the parts can be
            // negative and still add up correctly.
            result = diffHour * 3600 + diffMin * 60 + diffSec;
        }

        return result;
    }

    /**
     * Rozdil v hodinach
     * 
     * @param d1 pocatecni datum
     * @param d2 konecny datum
     * @return rozdil
     */
    public static int diffHour(Date d1, Date d2) {

        // Null dates count as epoch 0 through diff; the millisecond difference is converted to
        // hours rounded away from zero.
        return (int)convertToUnit(diff(d1, d2), 60 * 60 * 1000);
    }

    /**
     * Rounds away from zero: 90 minutes is 1.5 hours and becomes 2, while -90 minutes becomes -2,
     * so a partial unit always counts as a whole one.
     */
    private static long convertToUnit(long millis, long millisInUnit) {
        return (millis >= 0) ? (long)Math.ceil((double)millis / millisInUnit)
                : (long)Math.floor((double)millis / millisInUnit);
    }

    /**
     * Rozdil v milisekundach
     * 
     * @param c1 pocatecni datum
     * @param c2 konecny datum
     * @return rozdil
     */
    public static long diff(Calendar c1, Calendar c2) {

        // A null calendar counts as epoch 0, so diff(c, null) returns c's absolute millisecond
        // value instead of failing.
        final long millis1 = c1 != null ? c1.getTime().getTime() : 0;
        final long millis2 = c2 != null ? c2.getTime().getTime() : 0;

        return millis1 - millis2;
    }

    /**
     * Rozdil v milisekundach
     * 
     * @param d1 pocatecni datum
     * @param d2 konecny datum
     * @return rozdil
     */
    public static long diff(Date d1, Date d2) {

        // Same null rule as the Calendar overload: a missing side counts as 0 ms.
        final long millis1 = d1 != null ? d1.getTime() : 0L;
        final long millis2 = d2 != null ? d2.getTime() : 0L;
        return millis1 - millis2;
    }

    /**
     * Porovnani pouze datumove casti.
     * 
     * @param c1 pocatecni datum
     * @param c2 konecny datum
     * @return true, pokud datumy jsou stejne
     */
    public static boolean equalsDate(Calendar c1, Calendar c2) {

        // Compares fields each calendar reports in its own zone; two nulls give false here, unlike
        // compareDate, which calls them equal.
        if (c1 != null && c2 != null) {
            return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
        }
        return false;
    }

    /**
     * Porovnani pouze datumove casti.
     * 
     * @param c1 pocatecni datum
     * @param c2 konecny datum
     * @return -1, pokud je c1 < c2, 0 pokud c1 = c2, c1 > c2
     */
    public static int compareDate(Calendar c1, Calendar c2) {

        // Checks year, then month, then day of year, returning -1 as soon as c1's field is
        // smaller, 0 when all match and 1 otherwise; time of day is ignored.
        if (c1 != null && c2 != null) {
            if (c1.get(Calendar.YEAR) <= c2.get(Calendar.YEAR)) {
                if (c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)) {
                    return -1;
                }
                if (c1.get(Calendar.MONTH) <= c2.get(Calendar.MONTH)) {
                    if (c1.get(Calendar.MONTH) != c2.get(Calendar.MONTH)) {
                        return -1;
                    }
                    if (c1.get(Calendar.DAY_OF_YEAR) <= c2.get(Calendar.DAY_OF_YEAR)) {
                        if (c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)) {
                            return 0;
                        }
                        return -1;
                    }
                }
            }
            return 1;
        } else if (c1 != null) {
            return 1;
        } else if (c2 != null) {
            return -1;
        }
        return 0;
    }

    /**
     * Porovnani pouze casove casti.
     * 
     * @param c1 pocatecni datum
     * @param c2 konecny datum
     * @return -1, pokud je c1 < c2, 0 pokud c1 = c2, c1 > c2
     */
    public static int compareTime(Calendar c1, Calendar c2) {

        // Same cascade as compareDate but on hour, minute and second; milliseconds are ignored, so
        // 10:00:00.100 equals 10:00:00.900.
        if (c1 != null && c2 != null) {
            if (c1.get(Calendar.HOUR_OF_DAY) <= c2.get(Calendar.HOUR_OF_DAY)) {
                if (c1.get(Calendar.HOUR_OF_DAY) != c2.get(Calendar.HOUR_OF_DAY)) {
                    return -1;
                }
                if (c1.get(Calendar.MINUTE) <= c2.get(Calendar.MINUTE)) {
                    if (c1.get(Calendar.MINUTE) != c2.get(Calendar.MINUTE)) {
                        return -1;
                    }
                    if (c1.get(Calendar.SECOND) <= c2.get(Calendar.SECOND)) {
                        if (c1.get(Calendar.SECOND) == c2.get(Calendar.SECOND)) {
                            return 0;
                        }
                        return -1;
                    }
                }
            }
            return 1;
        } else if (c1 != null) {
            return 1;
        } else if (c2 != null) {
            return -1;
        }
        return 0;
    }

    /**
     * Porovnani pouze datumove casti.
     * 
     * @param d1 pocatecni datum
     * @param d2 konecny datum
     * @return true, pokud datumy jsou stejne
     */
    public static boolean equalsDate(Date d1, Date d2) {
        // Converts both to LocalDate through date(Date); either side null gives false.
        return d1 != null && d2 != null && date(d1).equals(date(d2));
    }

    /**
     * Porovnani pouze datumove casti.
     * 
     * @param d1 pocatecni datum
     * @param d2 konecny datum
     * @return -1, pokud je c1 < c2, 0 pokud c1 = c2, c1 > c2
     */
    public static int compareDate(Date d1, Date d2) {
        // LocalDate.compareTo may return any sign-carrying int, so callers such as beforeDate and
        // afterDate only test the sign.
        if (d1 != null && d2 != null) {
            return date(d1).compareTo(date(d2));
        }
        
        // Null handling matches the other comparisons: non-null sorts after null, and two nulls
        // are equal.
        if (d1 != null) return 1;
        if (d2 != null) return -1;

        return 0;
    }

    /**
     * Porovnani pouze casove casti.
     * 
     * @param d1 pocatecni datum
     * @param d2 konecny datum
     * @return -1, pokud je c1 < c2, 0 pokud c1 = c2, c1 > c2
     */
    public static int compareTime(Date d1, Date d2) {
        // Works on LocalTime from time(Date), which includes sub-second precision, unlike the
        // Calendar overload that stops at seconds.
        if (d1 != null && d2 != null) {
            return time(d1).compareTo(time(d2));
        }
        
        if (d1 != null) return 1;
        if (d2 != null) return -1;

        return 0;
    }

    /**
     * Porovnani pouze casove casti.
     * 
     * @param d1 pocatecni datum
     * @param d2 konecny datum
     * @return true, pokud casy jsou stejne
     */
    public static boolean equalsTime(Date d1, Date d2) {
        return d1 != null && d2 != null && time(d1).equals(time(d2));
    }

    /**
     * A null t1 sorts before a non-null t2; when t1 is non-null the null case for t2 is left to
     * MVCTimeInstant.compareTo.
     */
    public static int compareTime(MVCTimeInstant t1, MVCTimeInstant t2) {
        if (t1 != null) return t1.compareTo(t2);
        
        return (t2 == null) ? 0 : -1;
    }
    
    /**
     * Two nulls are equal; a null t1 never equals a non-null t2; otherwise MVCTimeInstant.equalsTo
     * decides.
     */
    public static boolean equalsTime(MVCTimeInstant t1, MVCTimeInstant t2) {
        if (t1 != null) return t1.equalsTo(t2);
        
        return (t2 == null);
    }
    
    /**
     * Kontrola, zda datum je v minulosti proti aktualnimu datumu.
     * 
     * @param d kontrolovane datum
     * @return true, pokud datumu je v minulosti
     */
    public static boolean past(Date d) {

        // Compares the full local date-time against the provider's current date-time; null gives
        // false.
        return d != null && datetime(d).isBefore(datetime());
    }

    /**
     * Kontrola, zda datum je v minulosti proti aktualnimu datumu, pricemz se
     * kontroluje jen datumova cast.
     * 
     * @param d kontrolovane datum
     * @return true, pokud datumu je v minulosti
     */
    public static boolean pastDate(Date d) {

        // Date part only, so any moment of today is not past; null gives false.
        return d != null && date(d).isBefore(date());
    }

    /**
     * Kontrola, zda datum je v budoucnosti proti aktualnimu datumu.
     * 
     * @param d kontrolovane datum
     * @return true, pokud datumu je v budoucnosti
     */
    public static boolean future(Date d) {

        // Full date-time strictly after the provider's now; null gives false.
        return d != null && datetime(d).isAfter(datetime());
    }

    /**
     * Kontrola, zda datum je v budoucnosti proti aktualnimu datumu, pricemz se
     * kontroluje jen datumova cast.
     * 
     * @param d kontrolovane datum
     * @return true, pokud datumu je v budoucnosti
     */
    public static boolean futureDate(Date d) {

        // Date part only, so today is not future; null gives false.
        return d != null && date(d).isAfter(date());
    }

    /**
     * Kontrola, zda datum neni v minulosti proti aktualnimu datumu.
     * 
     * @param d kontrolovane datum
     * @return true, pokud datumu neni v minulosti
     */
    public static boolean notPast(Date d) {

        // True for the current moment and anything later; null gives false, so past(null) and
        // notPast(null) are both false.
        return d != null && datetime(d).isBefore(datetime()) == false;
    }

    /**
     * Kontrola, zda datum neni v minulosti proti aktualnimu datumu, pricemz se
     * kontroluje jen datumova cast.
     * 
     * @param d kontrolovane datum
     * @return true, pokud datumu neni v minulosti
     */
    public static boolean notPastDate(Date d) {

        // True for today and any later date; null gives false.
        return d != null && date(d).isBefore(date()) == false;
    }

    /**
     * Kontrola, zda datum neni v budoucnosti proti aktualnimu datumu.
     * 
     * @param d kontrolovane datum
     * @return true, pokud datumu neni v budoucnosti
     */
    public static boolean notFuture(Date d) {

        // True for the current moment and anything earlier; null gives false.
        return d != null && datetime(d).isAfter(datetime()) == false;
    }

    /**
     * Kontrola, zda datum neni v budoucnosti proti aktualnimu datumu, pricemz
     * se kontroluje jen datumova cast.
     * 
     * @param d kontrolovane datum
     * @return true, pokud datumu neni v budoucnosti
     */
    public static boolean notFutureDate(Date d) {

        // True for today and any earlier date; null gives false.
        return d != null && date(d).isAfter(date()) == false;
    }

    /**
     * Vraci maximalni datum. Porovnava jen datumovou cast.
     * 
     * @param dates seznam datumu
     * @return maximalni datum
     */
    public static Date maxDate(Date... dates) {

        // Ignores time: maxDate(5 Mar 08:00, 5 Mar 20:00) returns the first one, because equal
        // date parts never replace the current maximum.
        Date max = null;

        if (dates != null) {
            for (Date d : dates) {
                // While max is still null any element is taken, even a null, so leading nulls are
                // skipped; a null after a non-null maximum is ignored.
                if (max == null || d != null && compareDate(d, max) > 0) {
                    max = d;
                }
            }
        }

        return max;
    }

    /**
     * Vraci minimalni datum. Porovnava jen datumovou cast.
     * 
     * @param dates seznam datumu
     * @return minimalni datum
     */
    public static Date minDate(Date... dates) {

        // Mirror of maxDate: the earliest date part wins, ties keep the earlier element and nulls
        // are skipped the same way.
        Date min = null;

        if (dates != null) {
            for (Date d : dates) {
                if (min == null || d != null && compareDate(d, min) < 0) {
                    min = d;
                }
            }
        }

        return min;
    }

    /**
     * Maximum of given dates.
     * 
     * @param dates list of merged values
     * @return maximum of given dates
     */
    public static Date max(Date... dates) {
        // Ordering and null handling come entirely from CollectionUtils.max, not from compare or
        // compareDate.
        return CollectionUtils.max(dates);
    }

    /**
     * Minimum of given dates.
     * 
     * @param dates list of merged values
     * @return minimum of given dates
     */
    public static Date min(Date... dates) {
        // Delegates entirely to CollectionUtils.min.
        return CollectionUtils.min(dates);
    }

    /**
     * Vytiskne datum ve formatu yyyy-MM-dd.
     * 
     * @param date tisknute datum.
     * @return sformatovany String
     */
    @Deprecated
    public static String printDate(Date date) {

        // Same output as printSqlDate.
        return printDate(date, "yyyy-MM-dd");
    }

    /**
     * Vytiskne datum ve formatu zadanem v parametrech.
     * 
     * @param date tisknute datum.
     * @param format formát tisknuteho datum.
     * @return sformatovany String
     */
    public static String printDate(Date date, String format) {
        // FastDateFormat.getInstance(pattern) formats in the default time zone and locale; a null
        // date yields an empty string, never null.
        if (date != null) {
            return FastDateFormat.getInstance(format).format(date);
        }
        return "";
    }

    /**
     * Vytiskne datum ve formatu zadanem v parametrech.
     * 
     * @param date tisknute datum.
     * @param sdf {@link DateFormat} pouzity pro formatovani
     * @return sformatovany String
     */
    public static String printDate(Date date, DateFormat sdf) {

        // A null date yields an empty string; otherwise the given DateFormat's own zone and locale
        // apply.
        if (date != null) {
            return sdf.format(date);
        }
        return "";
    }

    /**
     * Vytiskne datum ve formatu d.M.yyyy.
     * 
     * @param date datum k vytisknuti.
     * @return sformatovany String
     */
    public static String printStdDate(Date date) {

        // Unpadded form, e.g. "5.3.2024"; empty string for null.
        return printDate(date, "d.M.yyyy");
    }

    /**
     * Vytiskne cas ve formatu H:mm.
     * 
     * @param date datum k vytisknuti.
     * @return sformatovany String
     */
    public static String printStdTime(Date date) {

        // Unpadded hour, e.g. "9:05"; empty string for null.
        return printDate(date, "H:mm");
    }

    /**
     * Vytiskne timestamp ve formatu d.M.yyyy H:mm.
     * 
     * @param date datum k vytisknuti.
     * @return sformatovany String
     */
    public static String printStdTimestamp(Date date) {

        // Combines the two standard forms, e.g. "5.3.2024 9:05"; empty string for null.
        return printDate(date, "d.M.yyyy H:mm");
    }

    /**
     * Vytiskne timestamp ve formatu yyyy-MM-dd HH:mm:ss
     * 
     * @param date datum k vytisknuti.
     * @return sformatovany String
     */
    @Deprecated
    public static String printTimestamp(Date date) {

        // Same output as printSqlTimestamp.
        return printDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Vytiskne datum ve formatu yyyy-MM-dd.
     * 
     * @param date datum k vytisknuti.
     * @return sformatovany String
     */
    public static String printSqlDate(Date date) {

        // Zero-padded, e.g. "2024-03-05"; empty string for null.
        return printDate(date, "yyyy-MM-dd");
    }

    /**
     * Vytiskne datum ve formatu yyyy-MM-dd HH:mm:ss.
     * 
     * @param date datum k vytisknuti.
     * @return sformatovany String
     */
    public static String printSqlTimestamp(Date date) {

        // 24-hour, zero-padded form, e.g. "2024-03-05 09:05:00".
        return printDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Vytiskne cas ve formatu HH:mm:ss.
     * 
     * @param date datum k vytisknuti.
     * @return sformatovany String
     */
    public static String printSqlTime(Date date) {

        // Zero-padded time only, e.g. "09:05:00".
        return printDate(date, "HH:mm:ss");
    }

    /**
     * Vytiskne cas ve formatu yyyy-MM-dd'T'HH:mm:ss'Z'.
     * 
     * @param date datum k vytisknuti.
     * @return sformatovany String
     */
    public static String printIsoDatetime(Date date) {
        // in UTC, which the 'Z' marks
        return DateUtils.printIsoDatetime(date);
    }

    /**
     * Nastaveni casu na 00:00:00 s vyuzitim defaultni timezone. Vraci null pri
     * null parametru.
     * 
     * @param date datum kteremu se nastovy default time.
     * @return vraci zadané datum s nstvavenym defaultnim casem (00:00:00) v
     *         defaultni timezone
     */
    public static Date cleanDate(Date date) {
        // Null passes through as null; otherwise the date keeps its day and gets 00:00:00.000 in
        // the provider calendar's zone.
        if (date  != null) {
            return clean(calendar(date)).getTime();
        }
        return null;
    }

    /**
     * Vynulovani hodin, minut, sekund a milisekund.
     * 
     * @param cal Kalendar se days
     * @return vraci zadany kalendar s casem nastavenym na 00:00:00.000
     */
    static Calendar clean(Calendar cal) {
        // Changes the passed calendar itself and returns it, so callers must hand in a calendar
        // they own; iterable relies on this to start from midnight.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Nastaveni sekund a milisekund na 0 . Vraci null pri null parametru.
     * 
     * @param date datum kteremu se nastovy default time.
     * @return vraci zadané datum s nstvavennymi sekundami a milisekundami na 0
     */
    public static Date cleanToSec(Date date) {
        // Null passes through as null; 14:37:52.123 becomes 14:37:00.000.
        if (date  != null) {
            return cleanToSec(calendar(date)).getTime();
        }
        return null;
    }

    /**
     * Vynulovani sekund a milisenkund.
     * 
     * @param cal Kalendar se days
     * @return vraci zadany kalendar s nstvavennymi sekundami a milisekundami na 0
     */
    static Calendar cleanToSec(Calendar cal) {
        // Mutates and returns the same calendar, like clean.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Nastaveni minut, sekund a milisekund na 0 . Vraci null pri null parametru.
     * 
     * @param date datum kteremu se nastovy default time.
     * @return vraci zadané datum s nstvavennymi minutami, sekundami a milisekundami na 0
     */
    public static Date cleanToMinDate(Date date) {
        // Null passes through; despite the name it keeps the hour, so 14:37:52 becomes 14:00:00.
        if (date != null) {
            return cleanToMin(calendar(date)).getTime();
        }
        return null;
    }

    /**
     * Vynulovani minut, sekund a milisekund u kalendare.
     * 
     * @param cal Kalendar se days
     * @return vraci zadany kalendar s nstvavennymi minutami, sekundami a milisekundami na 0
     */
    static Calendar cleanToMin(Calendar cal) {
        // Zeroes everything below the hour on the passed calendar and returns it.
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Parses the date in applied pattern.
     * 
     * @param source
     *            to parse
     * @return parsed date, error if object is not date
     */
    public static Date parseDate(String source) {
        // Chooses candidate patterns by the trimmed length; an empty or blank string gives null,
        // and so does text that no chosen pattern accepts.
        if (source == null) return null;

        String str = source.trim();
        
        switch (str.trim().length()) {
            case 0:
                return null;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // Short inputs are read as a time with no date, e.g. "14:30" or "9:05".
                return parseDate(str, "H:mm");
            // Eight characters is either "5.3.2024" style or "09:05:00" style; the date pattern is
            // tried first.
            case 8:
                // d.M.yyyy or HH:mm:ss
                return parseDate(str, "d.M.yyyy", "HH:mm:ss");
            case 9:
            case 10:
                // d.M.yyyy or yyyy-MM-dd
                return parseDate(str, "d.M.yyyy", "yyyy-MM-dd");
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                // d.M.yyyy H:mm or d.M.yyyy H:mm:ss
                return parseDate(str, "d.M.yyyy H:mm", "d.M.yyyy H:mm:ss");
            case 17:
            case 18:
                return parseDate(str, "d.M.yyyy H:mm:ss");
            case 19:
                // Nineteen characters fits both "2024-03-05 09:05:00" and "15.10.2024 14:05:30",
                // so the SQL form is tried first.
                return parseDate(str, "yyyy-MM-dd HH:mm:ss", "d.M.yyyy H:mm:ss");
            default:
                // Everything else, including lengths 6 and 7, is tried against the
                // Date.toString-style pattern only.
                return parseDate(str, "EEE MMM dd HH:mm:ss z yyyy");
        }

    }

    /**
     * Parses the date in applied pattern.
     * 
     * @param value to parse
     * @param format to used for parsing
     * @return parsed date, error if object is not date
     */
    public static Date parseDate(String value, String format) {
        // Alias of getDate(value, format).
        return getDate(value, format);
    }

    /**
     * Parses the date in applied pattern.
     * 
     * @param value to parse
     * @param format to used for parsing
     * @return parsed date, error if object is not date
     */
    public static Date getDate(String value, String format) {
        // A missing format is a caller error and throws, while a null or unparseable value only
        // yields null.
        if (format == null) throw new IllegalArgumentException("No format specified");

        if (value != null) {
            try {
                // DateUtils.parseDate accepts the text only if the pattern consumes all of it; a
                // ParseException is swallowed below and ends as null.
                return org.apache.commons.lang3.time.DateUtils.parseDate(value, new String[]{format});
            } catch (ParseException e) {
                // nebylo mozne rozparsovat, vratime null
            }
        }
        return null;
    }

    /**
     * Parses the date in applied pattern.
     * 
     * @param value to parse
     * @param format to used for parsing
     * @return parsed date, error if object is not date
     */
    public static Date parseDate(String value, String... format) {
        // Alias of the varargs getDate.
        return getDate(value, format);
    }

    /**
     * Parses the date in applied pattern.
     * 
     * @param value to parse
     * @param format to used for parsing
     * @return parsed date, error if object is not date
     */
    public static Date getDate(String value, String... format) {

        // The format check comes first, so an empty or null pattern array throws even when value
        // is null.
        if (format != null && format.length != 0) {
            if (value != null) {
                try {
                    // Patterns are tried in the given order and the first one that matches the
                    // whole string wins, which is why parseDate(String) lists the likelier pattern
                    // first.
                    return org.apache.commons.lang3.time.DateUtils.parseDate(value, format);
                } catch (ParseException e) {
                    // nebylo mozne rozparsovat, vratime null
                }
            }
            return null;
        }
        throw new IllegalArgumentException("No format specified");

    }

    /**
     * Parsuje textovy retezec na datum ve formatu d.M.yyyy
     * 
     * @param value ke sparsovani
     * @return rozparsovane datum, pokud to je mozne, jinak null
     */
    public static Date getStdDate(String value) {
        // Null or text that does not match d.M.yyyy gives null.
        return getDate(value, "d.M.yyyy");
    }

    /**
     * Parsuje textovy retezec na datum ve formatu d.M.yyyy
     * 
     * @param value ke sparsovani
     * @return rozparsovane datum, pokud to je mozne, jinak null
     */
    public static Date parseStdDate(String value) {
        // Alias of getStdDate.
        return getStdDate(value);
    }

    /**
     * Parses string to date with pattern d.M.yyyy H:mm
     * 
     * @param value to be parsed
     * @return date or null if value can not be parsed
     */
    public static Date getStdTimestamp(String value) {

        // Needs both date and time; "5.3.2024" alone does not match and gives null.
        return getDate(value, "d.M.yyyy H:mm");
    }

    /**
     * Parses string to date with pattern d.M.yyyy H:mm
     * 
     * @param value to be parsed
     * @return date or null if value can not be parsed
     */
    public static Date parseStdTimestamp(String value) {

        // Alias of getStdTimestamp.
        return getStdTimestamp(value);
    }

    /**
     * Parses string to date with pattern H:mm
     * 
     * @param value to be parsed
     * @return date or null if value can not be parsed
     */
    public static Date parseStdTime(String value) {

        // The result carries only a time; its date part is whatever the parser fills in for a
        // pattern without a date.
        return getDate(value, "H:mm");
    }

    /**
     * Kontroluje, zda retezec je platne datum ve standardnim formatu d.M.yyyy
     * 
     * @param value ke kontrole
     * @return true, pokud je to platne datum
     */
    public static boolean isValidStdDate(String value) {
        // Checks only the shape: day 1 to 31 and month 1 to 12, each with an optional leading
        // zero, plus a four-digit year, so "31.2.2024" passes while "1.13.2024" and "5.3.24" fail;
        // null gives false.
        return value != null && value.matches("((0?[1-9])|([12][0-9])|(3[01]))[.]((0?[1-9])|(1[012]))[.][0-9]{4}");
    }

    /**
     * Vraci kalendar pouzivaci defaultni casovou zonu.
     * 
     * @return Instance of a Calendar with the current time.
     */
    public static Calendar calendar() {
        // Every Calendar in this class comes from here, so the provider decides the zone, the week
        // rules and, for DummyTimeProvider, the fixed time.
        return provider.calendar();
    }

    /**
     * Vraci kalendar pouzivaci defaultni casovou zonu pro zadane datum.
     * 
     * @param date datum
     * @return Instance of a Calendar with specified date in given time zone.
     */
    public static Calendar calendar(Date date) {
        // Returns null for null, so methods such as month(Date), day(Date) and isMidnight(Date)
        // throw NullPointerException when handed null.
        if (date != null) {
            final Calendar cal = calendar();
            cal.setTime(date);
            return cal;
        }
        return null;
    }

    /**
     * Creates calendar according arguments. The year, month and day are taken
     * from {@code date}, the remaining fields from {@code time}. A null
     * argument is replaced by the current time.
     * 
     * @param date
     *            value of the date part
     * @param time
     *            value of the time part
     * @return calendar that contains {@code date} and {@code time} parts
     */
    static Calendar calendar(Date date, Date time) {
        // A null date takes today's date from the provider calendar and a null time keeps the
        // provider calendar's time of day.
        final Calendar calDate = calendar();
        if (date != null) calDate.setTime(date);
        
        final Calendar calTime = calendar();
        if (time != null) calTime.setTime(time);
        // Year, month and day are copied onto the time calendar, so date 5 Mar 2024 10:00 with
        // time 1 Jan 1970 14:30:15 gives 5 Mar 2024 14:30:15, keeping the time's seconds and
        // millis.
        calTime.set(Calendar.YEAR, calDate.get(Calendar.YEAR));
        calTime.set(Calendar.MONTH, calDate.get(Calendar.MONTH));
        calTime.set(Calendar.DAY_OF_MONTH, calDate.get(Calendar.DAY_OF_MONTH));
        return calTime;
                
    }

    /**
     * Creates calendar according arguments. If calendar has non-null values,
     * the result of the first calendar object have only date values (that means
     * the hours, minutes, seconds, millis are zeros). The hours, miutes,
     * seconds, millis are filled with the second argument. If the time value
     * not specified, the day start is applied.
     * 
     * @param date
     *            cal object to set the part of interest
     * @param time
     *            cal object to set the part of interest
     * @return calendar that contains {@code date} and {@code time} parts
     *         according intersection of their fields respectively
     */
    static Calendar calendar(Date date, MVCTimeInstant time) {
        // A null date keeps the provider calendar's date; a null time uses START_OF_DAY from
        // DateTimeConstants.
        final Calendar cal = calendar();
        
        if (date != null) cal.setTime(date);
        final MVCTimeInstant timePart = (time != null) ? time : START_OF_DAY;
        
        // The lenient calendar carries overflow, so if hours() returns 24 or more the result moves
        // into a following day.
        cal.set(Calendar.HOUR_OF_DAY, timePart.hours());
        cal.set(Calendar.MINUTE, timePart.minutes());
        cal.set(Calendar.SECOND, timePart.seconds());
        cal.set(Calendar.MILLISECOND, timePart.millis());
        
        return cal;
    }

    /**
     * Creates datetime object from the values and fields in the passed calendar
     * objects. See rationale of function {@link #calendar(Date, Date)}
     * 
     * @param date
     *            value of date part
     * @param time
     *            value of time part
     * @return date object contains values from {@code date} nad {@code time}
     */
    public static Date datetime(Date date, Date time) {
       // Date part from date, time part from time, with the null rules of calendar(Date, Date).
       return calendar(date, time).getTime();
    }

    /**
     * Creates datetime object from the values and fields in the passed calendar
     * objects. See rationale of function {@link #calendar(Date, MVCTimeInstant)}
     * 
     * @param date
     *            value of date part
     * @param time
     *            value of time part
     * @return date object contains values from {@code date} nad {@code time}
     */
    public static Date datetime(Date date, MVCTimeInstant time) {
        // Date part from date, time part from the MVCTimeInstant, with the null rules of
        // calendar(Date, MVCTimeInstant).
        return calendar(date, time).getTime();
    }

    /**
     * Creates date-time object from LocalDate and MVCTimeInstant
     * 
     * @param date
     *            date
     * @param time
     *            time
     * @return date-time object
     */
    public static LocalDateTime datetime(LocalDate date, MVCTimeInstant time) {
        // A null date means today from the provider clock and a null time means START_OF_DAY.
        final LocalDate _date = (date != null) ? date : NewDateUtils.date();
        final MVCTimeInstant timePart = (time != null) ? time : START_OF_DAY;
        
        // The time is split into an hour of day set with withTime and an hoursOffset added with
        // plusHours, so a non-zero offset can move the result onto a later date.
        return LocalDateTime.ofMidnight(_date)
                .withTime(timePart.hoursOfDay(), timePart.minutes(), timePart.seconds(), timePart.millis() * 1000000)
                .plusHours(timePart.hoursOffset());
        
    }

    /**
     * Same construction as datetime(LocalDate, MVCTimeInstant), but the date part first goes
     * through date(Date), and null means today.
     */
    public static LocalDateTime toDateTime(Date date, MVCTimeInstant time) {
        final LocalDate _date = (date != null) ? NewDateUtils.date(date) : NewDateUtils.date();
        final MVCTimeInstant timePart = (time != null) ? time : START_OF_DAY;
        
        return LocalDateTime.ofMidnight(_date)
                .withTime(timePart.hoursOfDay(), timePart.minutes(), timePart.seconds(), timePart.millis() * 1000000)
                .plusHours(timePart.hoursOffset());
        
    }

    /**
     * Creates LocalDate object from the passed date. For null returns the
     * current date.
     *
     * @param date
     *            date
     * @return date object contains passed values
     */
    public static LocalDate date(Date date) {
        // For null, falls back to today from the provider clock instead of returning null.
        if (date != null) {
            // The instant is read in the provider's zone, with the offset in force at that instant.
            Instant instant = Instant.ofEpochMillis(date.getTime());
            return ZonedDateTime.ofInstant(instant, provider.zone()).toLocalDate();
        }
        return date();
    }

    /**
     * Creates LocalTime object from the passed date. For null returns the
     * current time.
     *
     * @param date
     *            date
     * @return time object contains passed values
     */
    public static LocalTime time(Date date) {
        // For null, falls back to the provider clock's current time.
        if (date != null) {
            Instant instant = Instant.ofEpochMillis(date.getTime());
            return ZonedDateTime.ofInstant(instant, provider.zone()).toLocalTime();
        }
        return time();
    }

    /**
     * Creates LocalDateTime object from the passed date. For null returns the
     * current date-time.
     *
     * @param date
     *            date
     * @return date object contains passed values
     */
    public static LocalDateTime datetime(Date date) {
        // For null, falls back to the provider clock's current date-time.
        if (date != null) {
            Instant instant = Instant.ofEpochMillis(date.getTime());
            return ZonedDateTime.ofInstant(instant, provider.zone()).toLocalDateTime();
        }
        return datetime();
    }
    
    /**
     * Today per the provider clock; under DummyTimeProvider always the fixed date.
     */
    public static LocalDate date() {
        return provider.clock().today();
    }

    /**
     * Current time of day per the provider clock.
     */
    public static LocalTime time() {
        return provider.clock().time();
    }

    /**
     * Current local date-time per the provider clock.
     */
    public static LocalDateTime datetime() {
        return provider.clock().dateTime();
    }

    /**
     * Vraci aktualni datum podle nastaveneho poskytovatele casu.
     * 
     * @return aktualni datum jako {@link Date}
     */
    public static Date now() {
        // Under DummyTimeProvider this is the very Date instance passed to its constructor,
        // returned on every call.
        return provider.now();
    }

    /**
     * Vraci datum posunute o jeden den dopredu.
     * 
     * @return date
     */
    public static Date tomorow() {
        // Same as nextDay(): one day after now, time of day kept.
        return NewDateUtils.nextDay();
    }

    /**
     * Vraci datum posunute o jeden den zpet.
     * 
     * @return date
     */
    public static Date yesterday() {
        // Same as prevDay(): one day before now.
        return NewDateUtils.prevDay();
    }

    /**
     * Vraci aktualni cislo roku.
     * 
     * @return rok
     */
    public static int year() {
        // Year of today's date from the provider clock.
        return date().getYear();
    }

    /**
     * Vraci cislo roku zadaneho datumu.
     * 
     * @param date datum
     * @return rok
     */
    public static int year(Date date) {
        // Goes through date(Date), so a null date gives the current year instead of failing.
        return date(date).getYear();
    }

    /**
     * Vraci iterable procházející celým rokem zadaneho datumu po jednotlivych
     * dnech
     * 
     * @param date definujici rok
     * @return iterable pres dny daneho roku
     */
    public static Iterable<Date> yearIterable(Date date) {
        // Yields every day from 1 January to 31 December of the date's year, each at midnight; a
        // null date fails inside iterable.
        return NewDateUtils.iterable(NewDateUtils.setStartOfYear(date), NewDateUtils.setEndOfYear(date));
    }

    /**
     * Vraci cislo aktualniho mesice.
     * 
     * @return mesic
     */
    public static int month() {
        // Calendar months are 0-based, so 1 is added to give 1 for January through 12 for
        // December.
        return calendar().get(Calendar.MONTH) + 1;
    }

    /**
     * Vraci cislo mesice zadaneho datumu.
     * 
     * @param date datum
     * @return mesic
     */
    public static int month(Date date) {
        // 1-based month; a null date throws because calendar(null) is null.
        return calendar(date).get(Calendar.MONTH) + 1;
    }

    /**
     * Vraci iterable procházející celým mesicem zadaneho datumu po jednotlivych
     * dnech
     * 
     * @param date definujici mesic
     * @return iterable pres vsechny dny daneho mesice
     */
    public static Iterable<Date> monthIterable(Date date) {
        // Every day of the date's month, each at midnight, with February's length taken from the
        // year.
        return NewDateUtils.iterable(NewDateUtils.setStartOfMonth(date), NewDateUtils.setEndOfMonth(date));
    }

    /**
     * Vraci cislo aktualniho dne v mesici.
     * 
     * @return den v mesici
     */
    public static int day() {
        // Day of month from the provider calendar.
        return calendar().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Vraci cislo dne v mesici zadaneho datumu.
     * 
     * @param date datum
     * @return den v mesici
     */
    public static int day(Date date) {
        // Day of month of date; a null date throws.
        return calendar(date).get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Vraci cislo aktualniho tydne v roce.
     * 
     * @return tyden v roce
     */
    public static int week() {
        // Week number under the Monday-first, four-minimal-days rules set on the provider
        // calendars.
        return calendar().get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Vraci cislo tydne v roce zadaneho datumu.
     * 
     * @param date datum
     * @return tyden v roce
     */
    public static int week(Date date) {
        // Same week rules as week(); a null date throws.
        return calendar(date).get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Vraci iterable procházející celým tydnem zadaneho datumu po jednotlivych
     * dnech
     * 
     * @param date definujici tyden
     * @return iterable pres vsechny dny daneho tydne
     */
    public static Iterable<Date> weekIterable(Date date) {
        // Monday through Sunday of the date's week, seven dates at midnight.
        return NewDateUtils.iterable(NewDateUtils.setStartOfWeek(date), NewDateUtils.setEndOfWeek(date));
    }

    /**
     * Vraci cislo aktualni hodiny.
     * 
     * @return hodina
     */
    public static int hour() {
        // Hour from the provider clock's LocalTime, 0 to 23.
        return time().getHourOfDay();
    }

    /**
     * Vraci cislo hodiny zadaneho datumu.
     * 
     * @param date datum
     * @return hodina
     */
    public static int hour(Date date) {
        // Goes through time(Date), so null gives the current hour.
        return time(date).getHourOfDay();
    }

    /**
     * Vraci cislo aktualni minuty.
     * 
     * @return minuta
     */
    public static int minute() {
        // Minute of the provider clock's current time.
        return time().getMinuteOfHour();
    }

    /**
     * Vraci cislo minuty zadaneho datumu.
     * 
     * @param date datum
     * @return minuta
     */
    public static int minute(Date date) {
        // Goes through time(Date), so null gives the current minute.
        return time(date).getMinuteOfHour();
    }

    /**
     * Vraci cislo aktualni sekundy.
     * 
     * @return sekunda
     */
    public static int second() {
        // Second of the provider clock's current time.
        return time().getSecondOfMinute();
    }

    /**
     * Vraci cislo sekundy zadaneho datumu.
     * 
     * @param date datum
     * @return sekunda
     */
    public static int second(Date date) {
        // Goes through time(Date), so null gives the current second.
        return time(date).getSecondOfMinute();
    }

    /**
     * Vraci cislo aktualni milisekundy.
     * 
     * @return milisekunda
     */
    public static int millisecond() {
        // Read from the provider calendar rather than the clock, unlike hour(), minute() and
        // second().
        return calendar().get(Calendar.MILLISECOND);
    }

    /**
     * Vraci cislo milisekundy zadaneho datumu.
     * 
     * @param date datum
     * @return milisekunda
     */
    public static int millisecond(Date date) {
        // Millisecond field of date; a null date throws.
        return calendar(date).get(Calendar.MILLISECOND);
    }

    /**
     * Vraci iterable pres jednotlive dny od pocatecniho do koncoveho datumu
     * vcetne.
     * 
     * @param start pocatecni datum
     * @param end koncove datum
     * @return iterable pres dny
     */
    public static Iterable<Date> iterable(Date start, Date end) {
        // The start is cleaned to midnight and count is diffDate(end, start), so 1 Mar to 3 Mar
        // gives count 2 and three dates; an end before the start gives a negative count and the
        // walk runs backwards.
        return new Dates(clean(NewDateUtils.calendar(start)), Calendar.DAY_OF_MONTH,
                         NewDateUtils.diffDate(end, start));
    }

    /**
     * Kontrola, zda zadane datum odpovida pulnoci
     * 
     * @return true v pripade rovznosti
     */
    public static boolean isMidnight() {
        // Checks the provider's now() down to the second.
        return isMidnight(now());
    }

    /**
     * Kontrola, zda zadane datum odpovida pulnoci
     * 
     * @param date ke kontrole
     * @return true v pripade rovznosti
     */
    public static boolean isMidnight(Date date) {
        // Milliseconds are ignored, so 00:00:00.500 still counts as midnight; a null date throws
        // because calendar(null) is null.
        final Calendar cal = calendar(date);
        return cal.get(Calendar.HOUR_OF_DAY) == 0
            && cal.get(Calendar.MINUTE) == 0
            && cal.get(Calendar.SECOND) == 0;
    }

    /**
     * Returns true if time corresponds to midnight.
     * 
     * @param time must not be null
     * @return true if time corresponds to midnight
     */
    public static boolean isMidnight(MVCTimeInstant time) {
        Check.notNull(time, "time argument should not be null");
        // Hours are taken modulo 24, so a value of 24:00:00.000 counts as midnight too, and
        // milliseconds must be zero here.
        return time.hours() % 24 == 0
                && time.minutes() == 0
                && time.seconds() == 0
                && time.millis() == 0;
    }

    /**
     * Vraci ciselny vyjadreni aktualniho dne v tydnu, kde nedele = 1, pondeli =
     * 2, .., sobota = 7
     * 
     * @return den v tydnu
     */
    public static int dayOfWeek() {
        // Calendar numbering is used (Sunday is 1, Saturday is 7) whatever the first day of the
        // week is.
        return calendar().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Vraci ciselny vyjadreni dne v tydnu z dateu, kde nedele = 1, pondeli =
     * 2, .., sobota = 7
     *
     * @param date datum
     * @return den v tydnu
     */
    public static int dayOfWeek(Date date) {
        // Calendar numbering: Sunday 1, Monday 2, through Saturday 7.
        Check.notNull(date, "date argument should not be null");
        return calendar(date).get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Same value as day().
     */
    public static int dayOfMonth() {
        return calendar().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Same value as day(Date).
     */
    public static int dayOfMonth(Date date) {
        Check.notNull(date, "date argument should not be null");
        return calendar(date).get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Vraci cislo aktualniho dne v roce.
     * 
     * @return den v roce
     */
    public static int dayOfYear() {
        // Day of year from the provider calendar, 1-based.
        return calendar().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Vraci cislo dne v roce zadaneho datumu.
     * 
     * @param date datum
     * @return den v roce
     */
    public static int dayOfYear(Date date) {
        // 1-based day of year, up to 366 in leap years.
        Check.notNull(date, "date argument should not be null");
        return calendar(date).get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Kontrola, zda aktualni datum pripada na vikend, tj. sobotu nebo nedeli.
     * 
     * @return true, pokud je vikend
     */
    public static boolean isWeekend() {

        // Weekend test on the provider's now().
        return isWeekend(now());
    }

    /**
     * Kontrola, zda datum pripada na vikend, tj. sobotu nebo nedeli.
     * 
     * @param date kontrolovane datum
     * @return true, pokud je vikend
     */
    public static boolean isWeekend(Date date) {

        // Compares against Calendar constants, so the Monday-first week setting does not change
        // which days count.
        final int _dayOfWeek = NewDateUtils.dayOfWeek(date);

        return _dayOfWeek == Calendar.SATURDAY || _dayOfWeek == Calendar.SUNDAY;
    }

    /**
     * Kontrola, zda aktualni datum je v lichem tydnu.
     * 
     * @return true, pokud je aktualni datum v lichem tydnu
     */
    public static boolean isOddWeek() {
        // Parity of the provider's current week number.
        return isOddWeek(now());
    }

    /**
     * Kontrola, zda aktualni datum je vsudoym tydnu.
     * 
     * @return true, pokud je aktualni datum v sudem tydnu
     */
    public static boolean isEvenWeek() {
        // Parity of the provider's current week number.
        return isEvenWeek(now());
    }

    /**
     * Kontrola, zda zadane datum je v lichem tydnu.
     * 
     * @param date datum
     * @return true, pokud je datum v lichem tydnu
     */
    public static boolean isOddWeek(Date date) {
        // Uses week(date), so week 53 and the following week 1 are both odd and two adjacent weeks
        // can match.
        return week(date) % 2 != 0;
    }

    /**
     * Kontrola, zda zadane datum je v sudem tydnu.
     * 
     * @param date datum
     * @return true, pokud je datum v sudem tydnu
     */
    public static boolean isEvenWeek(Date date) {
        // Even when week(date) is divisible by 2.
        return week(date) % 2 == 0;
    }

    /**
     * Spocita vek zadaneho segmentu ke zvolene datu.
     * 
     * @param birthsDay segment, u ktereho je zadano datum, k nemuz se zjistuje
     *            vek.
     * @param date datum rikajici, kdy se zjistuje vek segmentu.
     * @return Pocet let segmentu ke zvolene datu.
     */
    public static int ageInYears(Date birthsDay, Date date) {

        // Counts full years by comparing year, then month and day.
        Check.notNull(birthsDay, "birthsDay argument should not be null");
        Check.notNull(date, "date argument should not be null");

        final int bYear = NewDateUtils.year(birthsDay);
        final int bMonth = NewDateUtils.month(birthsDay);
        final int bDay = NewDateUtils.day(birthsDay);

        final int year = NewDateUtils.year(date);
        final int month = NewDateUtils.month(date);
        final int day = NewDateUtils.day(date);

        // Born 15 Jun 2000, measured on 14 Jun 2024: same month but day 14 < 15, so the result is
        // 2024 - 2000 - 1 = 23; on 15 Jun it is 24.
        if (year >= bYear) {
            // A 29 Feb birthday is not yet reached on 28 Feb of a non-leap year and is counted
            // from 1 March.
            if (month > bMonth || (month == bMonth && day >= bDay)) {
                return year - bYear;
            }
            return year - bYear - 1;
        }
        // A date in an earlier year than the birth year gives 0.
        return 0;
    }

    /**
     * Vraci pocet dni v zadanem mesici a roce.
     * 
     * @param year rok
     * @param month mesic
     * @return pocet dni v mesici
     */
    public static int monthLength(int year, int month) {
        // The clock fields are not cleared, but only the day of month is read, so they do not
        // affect the result.
        Calendar cal = calendar();
        // Day 1 is set together with year and month, so today's day of month cannot roll the date
        // into another month before the add.
        cal.set(year, month - 1, 1);
        cal.add(Calendar.MONTH, 1);
        // 1 Feb 2024 plus one month is 1 Mar, minus one day is 29 Feb, so monthLength(2024, 2)
        // returns 29.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Metoda vraci pocet dni roku ve zvolenem roce.
     * 
     * @param year Rok, ve kterem se ma zjistovat pocet dni v nem.
     * @return Pocet dni v roce.
     */
    public static int yearLength(int year) {
        // Day of year of 31 December is the year's length: 366 for 2024, 365 for 2023.
        final Calendar cal = calendar();
        cal.set(year, Calendar.DECEMBER, 31);
        return cal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Kontrola na prekryv dvou zadanych intervalu, porovnava se jen datumova
     * cast.
     * 
     * @param start1 pocatek prvniho intervalu
     * @param end1 konec prvniho intervalu
     * @param start2 pocatek druheho intervalu
     * @param end2 konec druhpho intervalu
     * @return true, pokud se intervaly prekryvaji
     */
    public static boolean overlapsDate(Date start1, Date end1, Date start2, Date end2) {
        // True when start2 falls within [start1, end1] and start2 is not after end2, or the same
        // with the intervals swapped; touching on one day counts, e.g. 1 to 5 Mar and 5 to 9 Mar
        // overlap.
        return compareDate(start1, start2) <= 0
            && compareDate(start2, end1) <= 0
            && compareDate(start2, end2) <= 0
            || compareDate(start2, start1) <= 0
            && compareDate(start1, end2) <= 0
            && compareDate(start1, end1) <= 0;
    }

    /**
     * Kontrola na prekryv dvou zadanych intervalu
     * 
     * @param start1 pocatek prvniho intervalu
     * @param end1 konec prvniho intervalu
     * @param start2 pocatek druheho intervalu
     * @param end2 konec druhpho intervalu
     * @return true, pokud se intervaly prekryvaji
     */
    public static boolean overlaps(Date start1, Date end1, Date start2, Date end2) {
        // Same rule as overlapsDate on full instants; intervals that meet at one exact instant
        // count as overlapping, and null sorts before every date.
        return compare(start1, start2) <= 0
                && compare(start2, end1) <= 0
                && compare(start2, end2) <= 0
                || compare(start2, start1) <= 0
                && compare(start1, end2) <= 0
                && compare(start1, end1) <= 0;
    }

    /**
     * Kontrola, zda jedno datum je pred druhym
     * 
     * @param d1 prvni datum
     * @param d2 druhe datum
     * @return true, pokud je d1 pred d2
     */
    public static boolean before(Date d1, Date d2) {
        // Null is before any date, so before(null, d) is true and before(null, null) is false.
        return NewDateUtils.compare(d1, d2) < 0;
    }

    /**
     * Kontrola, zda jedno datum neni pred druhym
     * 
     * @param d1 prvni datum
     * @param d2 druhe datum
     * @return true, pokud d1 neni pred d2
     */
    public static boolean notBefore(Date d1, Date d2) {
        // Negation of before, so two nulls give true.
        return before(d1, d2) == false;
    }

    /**
     * Kontrola, zda jedno datum je po druhym
     * 
     * @param d1 prvni datum
     * @param d2 druhe datum
     * @return true, pokud je d1 po d2
     */
    public static boolean after(Date d1, Date d2) {
        // A date is after null; after(null, null) is false.
        return NewDateUtils.compare(d1, d2) > 0;
    }

    /**
     * Kontrola, zda jedno datum neni po druhym
     * 
     * @param d1 prvni datum
     * @param d2 druhe datum
     * @return true, pokud je d1 neni po d2
     */
    public static boolean notAfter(Date d1, Date d2) {
        // Negation of after, so two nulls give true.
        return after(d1, d2) == false;
    }

    /**
     * Kontrola, zda jedno datum je pred druhym
     * 
     * @param d1 prvni datum
     * @param d2 druhe datum
     * @return true, pokud je d1 pred d2
     */
    public static boolean beforeDate(Date d1, Date d2) {
        // Date part only; same-day values with different times are not before each other.
        return compareDate(d1, d2) < 0;
    }

    /**
     * Kontrola, zda jedno datum neni pred druhym
     * 
     * @param d1 prvni datum
     * @param d2 druhe datum
     * @return true, pokud d1 neni pred d2
     */
    public static boolean notBeforeDate(Date d1, Date d2) {
        // Negation of beforeDate.
        return beforeDate(d1, d2) == false;
    }

    /**
     * Kontrola, zda jedno datum je po druhym
     * 
     * @param d1 prvni datum
     * @param d2 druhe datum
     * @return true, pokud je d1 po d2
     */
    public static boolean afterDate(Date d1, Date d2) {
        // Date part only; null is ordered first.
        return compareDate(d1, d2) > 0;
    }

    /**
     * Kontrola, zda jedno datum neni po druhym
     * 
     * @param d1 prvni datum
     * @param d2 druhe datum
     * @return true, pokud je d1 neni po d2
     */
    public static boolean notAfterDate(Date d1, Date d2) {
        // Negation of afterDate.
        return afterDate(d1, d2) == false;
    }

    /**
     * Kontrola, zda jedno datum je pred druhym, ale porovnava jen casovou slozku
     * 
     * @param d1 prvni datum
     * @param d2 druhe datum
     * @return true, pokud je d1 pred d2
     */
    public static boolean beforeTime(Date d1, Date d2) {
        // Time of day only, via LocalTime, so dates are ignored.
        return compareTime(d1, d2) < 0;
    }

    /**
     * Kontrola, zda jedno datum neni pred druhym, ale porovnava jen casovou slozku
     * 
     * @param d1 prvni datum
     * @param d2 druhe datum
     * @return true, pokud d1 neni pred d2
     */
    public static boolean notBeforeTime(Date d1, Date d2) {
        // Negation of beforeTime.
        return beforeTime(d1, d2) == false;
    }

    /**
     * Kontrola, zda jedno datum je po druhym, ale porovnava jen casovou slozku
     * 
     * @param d1 prvni datum
     * @param d2 druhe datum
     * @return true, pokud je d1 po d2
     */
    public static boolean afterTime(Date d1, Date d2) {
        // Time of day only, via LocalTime.
        return compareTime(d1, d2) > 0;
    }

    /**
     * Kontrola, zda jedno datum neni po druhym, ale porovnava jen casovou slozku
     * 
     * @param d1 prvni datum
     * @param d2 druhe datum
     * @return true, pokud je d1 neni po d2
     */
    public static boolean notAfterTime(Date d1, Date d2) {
        // Negation of afterTime.
        return afterTime(d1, d2) == false;
    }

    /**
     * Transformuje datum na sql datum.
     *
     * @param value zadane datum, ktere se ma konvertovat.
     * @return instance ({@link java.sql.Date})
     */
    public static java.sql.Date wrapJDBCDate(Date value) {
        // The millisecond value is copied as is, so the time of day is not truncated; null gives
        // null.
        if (value != null) {
            return new java.sql.Date(value.getTime());
        }
        return null;
    }

    /**
     * Transformuje seznam datumu na seznam sql datumu.
     *
     * @param values zadany seznam datumu, ktere se ma konvertovat.
     * @return Instance ({@link java.sql.Date})
     */
    public static Collection<java.sql.Date> wrapJDBCDate(Collection<Date> values) {
        // A new list is built with one java.sql.Date per element; a null element throws because
        // getTime is called on it.
        if (CollectionUtils.isNotEmpty(values)) {
            final List<java.sql.Date> result = CollectionUtils.newList();

            for (Date value : values) {
                result.add(new java.sql.Date(value.getTime()));
            }

            return result;
        }

        // Otherwise the shared Collections.emptyList(), which cannot be modified, is returned.
        return Collections.emptyList();
    }

    /**
     * Transformuje datum na datum se slozkou casu.
     *
     * @param value zadane datum, ktere se ma konvertovat.
     * @return instance ({@link java.sql.Time})
     */
    public static Time wrapJDBCTime(Date value) {
        // Same millisecond value wrapped as java.sql.Time; the date part is kept, not dropped;
        // null gives null.
        if (value != null) {
            return new Time(value.getTime());
        }
        return null;
    }

    /**
     * Transformuje seznam datumu na seznam sql casu.
     *
     * @param values zadany seznam datumu, ktere se ma konvertovat.
     * @return instance ({@link java.sql.Time})
     */
    public static Collection<Time> wrapJDBCTime(Collection<Date> values) {
        // One java.sql.Time per element; null elements throw.
        if (CollectionUtils.isNotEmpty(values)) {
            final List<Time> result = CollectionUtils.newList();

            for (Date value : values) {
                result.add(new Time(value.getTime()));
            }

            return result;
        }

        // Otherwise the unmodifiable Collections.emptyList().
        return Collections.emptyList();
    }

    /**
     * Transformuje datum na datum se slozkou casu v sql timestamp.
     *
     * @param value zadane datum, ktere se ma konvertovat.
     * @return instance ({@link java.sql.Timestamp})
     */
    public static Timestamp wrapJDBCTimestamp(Date value) {
        // Same millisecond value wrapped as Timestamp; null gives null.
        if (value != null) {
            return new Timestamp(value.getTime());
        }
        return null;
    }

    /**
     * Transformuje seznam datumu na seznam sql casu v sql timestamp.
     *
     * @param values zadany seznam datumu, ktere se ma konvertovat.
     * @return instance ({@link java.sql.Timestamp})
     */
    public static Collection<Timestamp> wrapJDBCTimestamp(Collection<Date> values) {
        // One Timestamp per element; null elements throw.
        if (CollectionUtils.isNotEmpty(values)) {
            final List<Timestamp> result = CollectionUtils.newList();

            for (Date value : values) {
                result.add(new Timestamp(value.getTime()));
            }

            return result;
        }

        // Otherwise the unmodifiable Collections.emptyList().
        return Collections.emptyList();
    }

    /**
     * Transformace instance ({@linkplain java.sql.Date}, {@linkplain java.sql.Time} nebo {@linkplain java.sql.Timestamp}) na datum s casem.
     *
     * @param value zdrojova instance
     * @return datum s casovou slozkou
     */
    public static Date wrapDate(Date value) {
        // Builds a plain Date with the same getTime() value, so any java.sql subtype comes back as
        // java.util.Date.
        if (value != null) {
            return new Date(value.getTime());
        }
        return null;
    }

    /**
     * Vraci datum s pozadovanym dnem v tydnu v nasledujicim tydnu.
     *
     * @param date vychozi datum
     * @param weekDay pozadovany den v tydnu
     * @return datum s danym dnem v tydnu
     */
    public static Date nextWeekDay(Date date, int weekDay) {
        if (date != null) {
            // Always moves into the following week: from Wednesday (4) to Monday (2) adds 2 - 4 +
            // 7 = 5 days, to Friday (6) adds 9 days, and from Sunday (1) to Monday (2) adds 8
            // days.
            return addDays(date, weekDay - dayOfWeek(date) + 7);
        }
        return null;
    }

    /**
     * Transform datum given by LocalDate to classical java Date
     *
     * @param d LocalDate object
     * @return Date instance
     */
    public static Date date(LocalDate d) {
        // Midnight of the given date, read in the provider's zone.
        return new Date(millis(d));
    }

    /**
     * Transform time given by LocalTime to classical java Date
     *
     * @param d LocalTime object
     * @return Date instance using today's date and time from parameter
     */
    public static Date date(LocalTime d) {
        // The date part is today from the provider clock.
        return new Date(millis(d));
    }

    /**
     * Transform datum given by LocalDateTime to classical java Date
     *
     * @param d LocalDateTime object
     * @return Date instance
     */
    public static Date date(LocalDateTime d) {
        // The wall time is read in the provider's zone.
        return new Date(millis(d));
    }

    /**
     * Transform datum given by ZonedDateTime to classical java Date
     *
     * @param d ZonedDateTime object
     * @return Date instance
     */
    public static Date date(ZonedDateTime d) {
        // Millis come from millis(ZonedDateTime).
        return new Date(millis(d));
    }

    /**
     * Vraci timestamp daneho datumu odpovidajici UTC casu.
     *
     * @param d konkretni datum
     * @return timestamp
     */
    public static long millis(LocalDate d) {
        // Uses midnight of d, so the time of day is always 00:00.
        return millis(d.atMidnight());
    }

    /**
     * Vraci timestamp daneho casu v danem datumu pro UTC cas.
     *
     * @param t
     *            konkretni cas daneho datumu
     * @return timestamp
     */
    public static long millis(LocalTime t) {
        // Pairs the time with today's date from the provider clock and the provider zone, then
        // delegates to millis(ZonedDateTime).
        return millis(ZonedDateTime.of(date(), t, provider.zone()));
    }

    /**
     * Vraci timestamp daneho datumu odpovidajici UTC casu.
     *
     * @param dt konkretni dateTime
     * @return timestamp
     */
    public static long millis(LocalDateTime dt) {
        // The local date-time is placed in the provider zone before turning it into epoch millis.
        return dt.atZone(provider.zone()).toInstant().toEpochMillisLong();
    }

    /**
     * Vraci timestamp daneho datumu odpovidajici UTC casu.
     *
     * @param dt
     *            konkretni dateTime
     * @return timestamp
     */
    public static long millis(ZonedDateTime dt) {
        return dt.toInstant().toEpochMillisLong();
    }

    /**
     * Vraci datum Velikonocni nedele pro rok predany v parametru. Rozsah je v
     * rozmezi let 2000 az 2100 vcetne.
     *
     * @param year
     *            rok, pro ktery se pozaduje datum Velikonocni nedele
     * @return {@link Date} datum Velikonocni nedele v danem roce
     * @throws UnsupportedOperationException
     *             pokud je rok vetsi nez 2100 nebo mensi nez 2000
     */
    public static Date getEasterDay(int year) {

        // The table is built on the first call, then reused by every later call.
        if (easterDays == null) {
            createEasterDays();
        }

        // Only 2000 through 2100 inclusive are covered; any other year throws
        // UnsupportedOperationException instead of returning null.
        if (year < EASTER_DAY_YEAR_START) {
            throw new UnsupportedOperationException("This function doesn't support years lesser than "
                                                    + EASTER_DAY_YEAR_START);
        }

        if (year > EASTER_DAY_YEAR_END) {
            throw new UnsupportedOperationException("This function doesn't support years greater than "
                                                    + EASTER_DAY_YEAR_END);
        }

        // The index is the year minus 2000, so 2024 reads element 24; the same Date instance is
        // returned to every caller asking for that year.
        return easterDays[year - EASTER_DAY_YEAR_START];
    }

    /**
     * Naplni tabulku dat (velikonocnich pondeli) pro roky 2000 az 2100, index
     * odpovida roku minus {@link #EASTER_DAY_YEAR_START}.
     */
    private static void createEasterDays() {
        // 101 entries, one per year from 2000 to 2100 in order, each built by getDate(year, month,
        // day) at midnight, so the year-minus-start index matches.
        easterDays = new Date[] {
            getDate(2000, 4, 24), getDate(2001, 4, 16), getDate(2002, 4, 1),  getDate(2003, 4, 21),
            getDate(2004, 4, 12), getDate(2005, 3, 28), getDate(2006, 4, 17), getDate(2007, 4, 9),
            getDate(2008, 3, 24), getDate(2009, 4, 13), getDate(2010, 4, 5),  getDate(2011, 4, 25),
            getDate(2012, 4, 9),  getDate(2013, 4, 1),  getDate(2014, 4, 21), getDate(2015, 4, 6),
            getDate(2016, 3, 28), getDate(2017, 4, 17), getDate(2018, 4, 2),  getDate(2019, 4, 22),
            getDate(2020, 4, 13), getDate(2021, 4, 5),  getDate(2022, 4, 18), getDate(2023, 4, 10),
            getDate(2024, 4, 1),  getDate(2025, 4, 21), getDate(2026, 4, 6),  getDate(2027, 3, 29),
            getDate(2028, 4, 17), getDate(2029, 4, 2),  getDate(2030, 4, 22), getDate(2031, 4, 14),
            getDate(2032, 3, 29), getDate(2033, 4, 18), getDate(2034, 4, 10), getDate(2035, 3, 26),
            getDate(2036, 4, 14), getDate(2037, 4, 6),  getDate(2038, 4, 26), getDate(2039, 4, 11),
            getDate(2040, 4, 2),  getDate(2041, 4, 22), getDate(2042, 4, 7),  getDate(2043, 3, 30),
            getDate(2044, 4, 18), getDate(2045, 4, 10), getDate(2046, 3, 26), getDate(2047, 4, 15),
            getDate(2048, 4, 6),  getDate(2049, 4, 19), getDate(2050, 4, 11), getDate(2051, 4, 3),
            getDate(2052, 4, 22), getDate(2053, 4, 7),  getDate(2054, 3, 30), getDate(2055, 4, 19),
            getDate(2056, 4, 3),  getDate(2057, 4, 23), getDate(2058, 4, 15), getDate(2059, 3, 31),
            getDate(2060, 4, 19), getDate(2061, 4, 11), getDate(2062, 3, 27), getDate(2063, 4, 16),
            getDate(2064, 4, 7),  getDate(2065, 3, 30), getDate(2066, 4, 12), getDate(2067, 4, 4),
            getDate(2068, 4, 23), getDate(2069, 4, 15), getDate(2070, 3, 31), getDate(2071, 4, 20),
            getDate(2072, 4, 11), getDate(2073, 3, 27), getDate(2074, 4, 16), getDate(2075, 4, 8),
            getDate(2076, 4, 20), getDate(2077, 4, 12), getDate(2078, 4, 4),  getDate(2079, 4, 24),
            getDate(2080, 4, 8),  getDate(2081, 3, 31), getDate(2082, 4, 20), getDate(2083, 4, 5),
            getDate(2084, 3, 27), getDate(2085, 4, 16), getDate(2086, 4, 1),  getDate(2087, 4, 21),
            getDate(2088, 4, 12), getDate(2089, 4, 4),  getDate(2090, 4, 17), getDate(2091, 4, 9),
            getDate(2092, 3, 31), getDate(2093, 4, 13), getDate(2094, 4, 5),  getDate(2095, 4, 25),
            getDate(2096, 4, 16), getDate(2097, 4, 1),  getDate(2098, 4, 21), getDate(2099, 4, 13),
            getDate(2100, 3, 28)
        };
    }

    /**
     * Zdroj casovych udaju. Default je {@link CalendarTimeProvider}.
     */
    private static TimeProvider provider = new CalendarTimeProvider();
    /**
     * Nastavi, odkust se budou cist casove udaje. Muze se jednat o parametr
     * pozadovaneho casu nebo zdroj systemoveho casu.
     * 
     * @param tp
     *            required time provider
     */
    public static void setTimeProvider(TimeProvider tp) {
        // Replaces the provider for every thread and every later call in the class; no null check
        // is made, so a null provider makes any call that reaches it throw NullPointerException.
        provider = tp;
    }

    /**
     * Bounds of the Easter table, both inclusive; the table length must be END - START + 1.
     */
    private static final int EASTER_DAY_YEAR_START = 2000;
    private static final int EASTER_DAY_YEAR_END = 2100;

    /**
     * Stays null until the first getEasterDay call fills it.
     */
    private static Date[] easterDays;

    /**
     * Throwing here blocks creating an instance even through reflection; the class has static
     * members only.
     */
    private NewDateUtils(){
        throw new AssertionError("Forbidden use of contructor!");
    }

    /**
     * Trida vraci terable pres datumy.
     */
    static final class Dates implements Iterable<Date> {

        /**
         * cal is the first date, unit the Calendar field to step and count the signed number of
         * steps after the first.
         */
        private final Calendar cal;
        private final int unit;
        private final int count;

        /**
         * Konstrukce instance
         */
        Dates(Calendar cal, int unit, int count) {
            // The calendar is stored without a copy; each iterator clones it, so the same Dates
            // can be iterated repeatedly from the start.
            this.cal = cal;
            this.unit = unit;
            this.count = count;
        }

        /**
         * @{@inheritDoc}
         */
        @Override
        public Iterator<Date> iterator() {
            // A fresh iterator per call, each starting from the stored first date.
            return new DateIterator(cal, unit, count);
        }
    }

    /**
     * Trida vraci iterator pres objekt.
     */
    static final class DateIterator implements Iterator<Date> {

        /**
         * The iterator's private copy of the start, moved forward by step on each next().
         */
        private final Calendar cal;
        private final int unit;
        private final int step;
        private int count;
        /**
         * Konstrukce instance iteratoru nad kalendarem.
         *
         * @param cal Kalendar pres ktery vytvari iterator
         * @param unit Jednotka casu
         * @param count pocet prvku
         */
        DateIterator(Calendar cal, int unit, int count) {
            // Cloning keeps the shared start calendar in Dates unchanged while this iterator
            // advances.
            this.cal = (Calendar)cal.clone();
            this.unit = unit;
            // The sign of count becomes the step direction and its magnitude the remaining steps,
            // so count -2 gives count 2, step -1 and three dates walking backwards.
            final boolean negative = count < 0;
            this.count = negative ? -count : count;
            this.step = negative ? -1 : 1;
        }

        /**
         * @{@inheritDoc}
         */
        @Override
        public boolean hasNext() {
            // Counts down to -1, so count steps yield count + 1 dates, start and end both
            // included.
            return count >= 0;
        }

        /**
         * @{@inheritDoc}
         */
        @Override
        public Date next() {
            // The current date is taken before advancing, so the first call returns the start
            // itself.
            final Date date = cal.getTime();
            count--;
            // The calendar only advances while more dates remain, so after the last one it stays
            // on the end date.
            if (hasNext()) {
                cal.add(unit, step);
            }
            return date;
        }

        /**
         * @{@inheritDoc}
         */
        @Override
        public void remove() {
            // The walk is generated from a calendar, so there is nothing to remove.
            throw new UnsupportedOperationException();
        }
    }

    /**
     * The single source of time for the class: calendar() for Calendar-based methods, clock() for
     * javax.time values, zone() for conversions, offset() for the zone's raw offset, and now() for
     * the current Date.
     */
    public static interface TimeProvider {

        Calendar calendar();

        Clock clock();

        ZoneOffset offset();

        TimeZone zone();

        Date now();
    }

    public static class SharedCalendarTimeProvider extends CalendarTimeProvider {

        /**
         * One Calendar per thread, reused: every calendar() call on a thread returns the same
         * object, so a Calendar returned earlier changes when later helpers call set or setTime on
         * it.
         */
        static final ThreadLocal<Calendar> SHARED_CALENDAR = new ThreadLocal<Calendar>() {
            @Override
            protected Calendar initialValue() {
                final Calendar cal = Calendar.getInstance();
                // Monday as first day and four minimal days in the first week give ISO-style week
                // numbers, matching CalendarTimeProvider.
                cal.setFirstDayOfWeek(Calendar.MONDAY);
                cal.setMinimalDaysInFirstWeek(4);
                return cal;
            }
        };
        /**
         * Vraci kalendar pouzivaci defaultni casovou zonu.
         * 
         * @return Instance kalendare s aktualnim casem
         */
        @Override
        public Calendar calendar() {
            // Returns the thread's calendar set to the current time.
            final Calendar cal = SHARED_CALENDAR.get();
            cal.setTime(now());
            return cal;
        }
    }

    public static class CalendarTimeProvider implements TimeProvider {

        /**
         * The offset is fixed when the provider is created, from the default zone's raw offset,
         * which leaves out daylight saving time.
         */
        private final ZoneOffset offset = ZoneOffset.ofTotalSeconds(Calendar.getInstance().getTimeZone().getRawOffset() / 1000);
        /**
         * The default zone itself, summer time included, used by clock() and the conversions.
         */
        private final javax.time.calendar.TimeZone zone = javax.time.calendar.TimeZone.of(Calendar.getInstance().getTimeZone().getID());

        @Override
        public Calendar calendar() {
            // A fresh Calendar each call, in the default zone at the current time.
            final Calendar cal = Calendar.getInstance();
            // Monday first and four minimal days give ISO-style week numbering for week(), setWeek
            // and the week iterables.
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            cal.setMinimalDaysInFirstWeek(4);
            return cal;
        }
        @Override
        public Date now() {
            // Current instant from the system clock converted to epoch millis.
            return new Date(clock().instant().toEpochMillisLong());
        }

        @Override
        public Clock clock() {
            // A new system clock in the fixed-offset zone on every call.
            return Clock.system(zone());
        }

        @Override
        public javax.time.calendar.TimeZone zone() {
            // The zone built once at construction.
            return zone;
        }

        @Override
        public ZoneOffset offset() {
            // The raw offset captured at construction.
            return offset;
        }
    }

    /**
     * Poskytovatel casu, ktery stale vraci zadane pevne datum.
     */
    public static class DummyTimeProvider extends TimeSource implements TimeProvider {

        /**
         * Offset and zone are built the same way as in CalendarTimeProvider, from the default zone.
         */
        private final ZoneOffset offset;
        private final javax.time.calendar.TimeZone zone;
        private final Date date;
        private final LocalDateTime inst;

        /**
         * Instance poskytovatele pevneho casu.
         *
         * @param d pozadovany datum
         */
        public DummyTimeProvider(Date d) {
            // d must not be null, since getTime is called on it right away; the Date is kept by
            // reference.
            this.date = d;
            offset = ZoneOffset.ofTotalSeconds(Calendar.getInstance().getTimeZone().getRawOffset() / 1000);
            zone = javax.time.calendar.TimeZone.of(Calendar.getInstance().getTimeZone().getID());
            Instant instant = Instant.ofEpochMillis(this.date.getTime());
            // The local date-time is computed once here and served by instant() on every call.
            inst = ZonedDateTime.ofInstant(instant, zone).toLocalDateTime();
        }
        /**
         * Vraci kalendar nastaveny na pevne datum.
         * 
         * @return Instance kalendare s pevnym casem
         */
        @Override
        public Calendar calendar() {
            // A fresh Calendar each call, reset to the fixed date, with the same ISO-style week
            // rules as the other providers.
            final Calendar cal = Calendar.getInstance();
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            cal.setMinimalDaysInFirstWeek(4);
            cal.setTime(date);
            return cal;
        }
        @Override
        public Date now() {
            // Always the same Date instance given to the constructor.
            return date;
        }

        @Override
        public Clock clock() {
            // This provider acts as its own TimeSource, and with a UTC clock today(), time() and
            // dateTime() are all derived from instant().
            return Clock.clock(this, javax.time.calendar.TimeZone.UTC);
        }

        public Instant instant() {
            // The stored local date-time is read at UTC, which pairs with the UTC clock above so
            // that clock().dateTime() gives back the stored value.
            return inst.atOffset(ZoneOffset.UTC).toInstant();
        }

        @Override
        public javax.time.calendar.TimeZone zone() {
            // Zone built at construction.
            return zone;
        }

        @Override
        public ZoneOffset offset() {
            // Raw offset of the default zone captured at construction.
            return offset;
        }
    }

}
