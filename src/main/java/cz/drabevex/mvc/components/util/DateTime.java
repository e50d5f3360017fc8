/*
 * Formats and parses hour-and-minute values and does calendar arithmetic on JSDate values. The
 * date helpers return null for an invalid date and build new dates through addDays, so the
 * argument is never modified. Month steps go through the first day of a month so that day numbers
 * never overflow.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.ecma.JSDate;

import java.util.Date;

public class DateTime {
    public static String DATE = "dd.mm.yy";
    public static String TIME = "HH:mm";

    public static String formatTime(int minutes, boolean seconds) {
        // With seconds false the input is minutes: 125 gives 2:05. With seconds true it is
        // seconds, and the hour count is formatted again as minutes: 3725 gives 62 hours,
        // formatted as 1:02, then :05, so 1:02:05. The sign is applied once, to the absolute
        // value.
        boolean neg = minutes < 0;
        minutes = neg ? -minutes : minutes;
        int hours = Javascript.parseInt(minutes / 60);
        int mins = Javascript.parseInt(minutes % 60);
        String result = minusSign(neg);
        if (seconds) result += formatTime(hours, false);
        else result += formatHours(hours);
        result += ":" + formatMinutesOrSeconds(mins);
        return result;
    }

    public static String formatHours(int hours) {
        return "" + hours;
    }

    public static int parseHours(String val) {
        // 43 is the '+' character
        int plusIndex = val.indexOf(43);
        if (plusIndex != -1) {
            // Sums the parts on either side of a plus sign, so "8+2" gives 10; without one, the
            // whole string is parsed in base 10.
            return Javascript.parseInt(val.substring(0, plusIndex), 10) + Javascript.parseInt(val.substring(plusIndex + 1), 10);
        } else {
            return Javascript.parseInt(val, 10);
        }
    }

    private static String formatMinutesOrSeconds(int mins) {
        return (mins < 10 ? "0" : "") + mins;
    }

    private static String minusSign(boolean neg) {
        return (neg ? "-" : "");
    }

    public static JSDate addDays(final JSDate date, int days) {
        if (Javascript.mvc.isValid(date)) {
            // setDate with a day outside the month rolls into the next or previous month, as
            // JavaScript Date does.
            JSDate newDate = Javascript._JS(new Date(date.getTime()));
            newDate.setDate(date.getDate() + days);
            return newDate;
        }
        return null;
    }

    public static JSDate addWeeks(final JSDate date, int weeks) {
        if (Javascript.mvc.isValid(date)) {
            JSDate newDate = Javascript._JS(new Date(date.getTime()));
            newDate.setDate(date.getDate() + (weeks * 7));
            return newDate;
        }
        return null;
    }

    public static JSDate addMonths(final JSDate date, int months) {
        if (Javascript.mvc.isValid(date)) {
            JSDate newDate = date;
            boolean positive = months >= 0;
            int count = positive ? months : -months;
            // Steps one month at a time, and each step lands on the first of a month, so any
            // non-zero count returns a month start; a count of zero returns the same date object.
            for (int i = 0; i < count; i++) {
                newDate = positive ? nextMonth(newDate) : prevMonth(newDate);
            }
            return newDate;
        }
        return null;
    }

    public static JSDate getMonday(final JSDate date) {
        if (Javascript.mvc.isValid(date)) {
            // getDay counts Sunday as 0, so this gives the days since Monday: Wednesday (3) gives
            // 2, Sunday (0) gives 6.
            int dec = (date.getDay() + 6) % 7;
            return addDays(date, -dec);
        }
        return null;
    }

    public static JSDate getMonthStart(JSDate date) {
        if (Javascript.mvc.isValid(date)) {
            if (date.getDate() > 1) return addDays(date, 1 - date.getDate());
            return date;
        }
        return null;
    }

    static JSDate nextMonth(JSDate date) {
        // Moving 32 minus the day number reaches what would be day 32 of this month, which is
        // always day 1 to 4 of the next month; January 31 moves 1 day, to February 1.
        return getMonthStart(addDays(date, 32 - date.getDate()));
    }

    static JSDate prevMonth(JSDate date) {
        // Going back by the day number reaches the last day of the previous month, whose start is
        // then taken.
        return getMonthStart(addDays(date, -date.getDate()));
    }

    public static JSDate getMonthEnd(final JSDate date) {
        if (Javascript.mvc.isValid(date)) {
            JSDate nextMonth;
            // Adding 32 to days up to 10, or 22 to later days, always lands inside the next month,
            // and subtracting that day number gives this month's last day: January 20 plus 22 is
            // February 11, and minus 11 is January 31.
            if (date.getDate() <= 10) {
                nextMonth = addDays(date, 32);
            } else {
                nextMonth = addDays(date, 22);
            }
            return addDays(nextMonth, -nextMonth.getDate());
        }
        return null;
    }

    public static long diffDays(JSDate date1, JSDate date2) {
        // Whole JSDate.DAY units from date1 to date2, negative when date2 is earlier; integer
        // division drops any partial day.
        return (date2.getTime() - date1.getTime() - (new Date(date2.getTime()).getTimezoneOffset() - new Date(date1.getTime()).getTimezoneOffset()) * 60000L) / JSDate.DAY;
    }


}
