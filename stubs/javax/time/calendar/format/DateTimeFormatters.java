/*
 * Stand-in for the early ThreeTen (javax.time, about 0.6) class of this name, which no Maven
 * registry serves. Only the members that NewDateUtils and JSONUtil call, handing on to java.time.
 */
package javax.time.calendar.format;

import java.time.format.DateTimeFormatter;

/** The ISO formatters (java.time's own). */
public final class DateTimeFormatters {

    private DateTimeFormatters() {
    }

    public static DateTimeFormatter isoDate() {
        return DateTimeFormatter.ISO_LOCAL_DATE;
    }

    public static DateTimeFormatter isoTime() {
        return DateTimeFormatter.ISO_LOCAL_TIME;
    }

    public static DateTimeFormatter isoDateTime() {
        return DateTimeFormatter.ISO_LOCAL_DATE_TIME;
    }
}
