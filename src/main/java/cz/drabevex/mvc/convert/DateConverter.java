/*
 * Parses user-entered date and time text into java.util.Date, choosing the pattern from the
 * trimmed length and trying a second pattern where two formats share a length. Date values pass
 * through unchanged. Null, blank or non-String input, and text that no tried pattern accepts, all
 * give null rather than an exception. The formatters are shared static state, so every parse holds
 * the lock on the formatter it uses.
 */
package cz.drabevex.mvc.convert;

import cz.drabevex.mvc.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.beanutils.Converter;

/**
 * <p>DateConverter converts Strings to <b>java.util.Date</b> objects.
 * The format used is chosen according to the length of the trimmed input.
 * Unparseable or empty input results in <code>null</code>.</p>
 */
public class DateConverter implements Converter {

    public static final String JAVA_UTIL_DATE_FMT = "EEE MMM dd HH:mm:ss z yyyy";

    public static final String SQL_DATE_FMT = "yyyy-MM-dd";

    public static final String SQL_TIME_FMT = "HH:mm:ss";

    public static final String SQL_TIMESTAMP_FMT = "yyyy-MM-dd HH:mm:ss";

    public static final String STD_DATE_FMT = "d.M.yyyy";

    public static final String STD_TIME_FMT = "H:mm";

    public static final String STD_TIMESTAMP_FMT = "d.M.yyyy H:mm";

    public static final String STD_FULLTIMESTAMP_FMT = "d.M.yyyy H:mm:ss";

    /**
     * SimpleDateFormat is not thread-safe, so these shared instances are only used inside
     * synchronized blocks on the same object, and any new caller must lock them too. They use the
     * default locale and time zone.
     */
    public static final SimpleDateFormat JAVA_UTIL_DATE = new SimpleDateFormat(JAVA_UTIL_DATE_FMT);

    public static final SimpleDateFormat SQL_DATE = new SimpleDateFormat(SQL_DATE_FMT);

    public static final SimpleDateFormat SQL_TIME = new SimpleDateFormat(SQL_TIME_FMT);

    public static final SimpleDateFormat SQL_TIMESTAMP = new SimpleDateFormat(SQL_TIMESTAMP_FMT);

    public static final SimpleDateFormat STD_DATE = new SimpleDateFormat(STD_DATE_FMT);

    public static final SimpleDateFormat STD_TIME = new SimpleDateFormat(STD_TIME_FMT);

    public static final SimpleDateFormat STD_TIMESTAMP = new SimpleDateFormat(STD_TIMESTAMP_FMT);

    public static final SimpleDateFormat STD_FULLTIMESTAMP = new SimpleDateFormat(STD_FULLTIMESTAMP_FMT);

    /**
     * Parse a String and convert it to a date.
     *
     * @param value The value to be converted and returned
     * @return the parsed date, or <code>null</code> if the value is null,
     *  empty, not a String/Date or cannot be parsed
     */
    @Override
    public Object convert(final Class type, final Object value) {

        if (value == null) {
            return null;
        }

        if (value instanceof Date) {
            return value;
        }

        if (value instanceof String) {
            final String strValue = (String)value;

            // The length comes from the trimmed text, but the untrimmed string is what gets
            // parsed. Each branch below covers a length range and always returns, so the order of
            // the checks matters: the exact-8 case must come before the up-to-10 range.
            int length = strValue.trim().length();
            if (length == 0) {
                return null;
            }
            // Up to five characters, e.g. "9:30" (4) or "12:30" (5), is read as a time only, so
            // the date fields keep the formatter's epoch default.
            if (length <= 5) { // H:mm
                // Time - no date component
                try {
                    synchronized (STD_TIME) {
                        return STD_TIME.parse(strValue);
                    }
                } catch (ParseException e) {
                    return null;
                }
            }
            // Eight characters is ambiguous: a d.M.yyyy date with one-digit day and month
            // (1+1+1+1+4) and an HH:mm:ss time such as "10:30:00" both have this length. The
            // dotted date is therefore tried first, and the time pattern only if that fails.
            if (length == 8) { // d.M.yyyy|HH:mm:ss
                try {
                    synchronized (STD_DATE) {
                        return DateUtils.cleanDate(STD_DATE.parse(strValue));
                    }
                } catch (ParseException e) {
                    try {
                        synchronized (SQL_TIME) {
                            return SQL_TIME.parse(strValue);
                        }
                    } catch (ParseException e2) {
                        return null;
                    }
                }
            }
            // Lengths 6, 7, 9 and 10 arrive here. A d.M.yyyy date with two-digit day and month
            // fits the dotted pattern, while a yyyy-MM-dd value fails it and falls back to the
            // dashed pattern; both results pass through DateUtils.cleanDate.
            if (length <= 10) { // d.M.yyyy|yyyy-MM-dd
                // Date - zadny cas
                try {
                    synchronized (STD_DATE) {
                        return DateUtils.cleanDate(STD_DATE.parse(strValue));
                    }
                } catch (ParseException e) {
                    try {
                        synchronized (SQL_DATE) {
                            return DateUtils.cleanDate(SQL_DATE.parse(strValue));
                        }
                    } catch (ParseException e2) {
                        return null;
                    }
                }
            }
            // From 11 to 16 characters, a dotted date followed by an H:mm time without seconds is
            // expected, e.g. a two-digit day and month plus "10:30" gives 10+1+5 = 16.
            if (length <= 16) { // d.M.yyyy H:mm
                // Timestamp - bez sekund
                try {
                    synchronized (STD_TIMESTAMP) {
                        return STD_TIMESTAMP.parse(strValue);
                    }
                } catch (ParseException e) {
                    return null;
                }
            }
            if (length <= 18) { // d.M.yyyy H:mm:ss
                // Timestamp - bez milisekund
                try {
                    synchronized (STD_FULLTIMESTAMP) {
                        return STD_FULLTIMESTAMP.parse(strValue);
                    }
                } catch (ParseException e) {
                    return null;
                }
            }
            // Exactly 19 characters fits both yyyy-MM-dd HH:mm:ss and a two-digit-day d.M.yyyy
            // H:mm:ss (10+1+8). The dashed pattern is therefore tried first and the dotted one
            // second.
            if (length == 19) { // yyyy-MM-dd HH:mm:ss|d.M.yyyy H:mm:ss
                // Timestamp - bez milisekund
                try {
                    synchronized (SQL_TIMESTAMP) {
                        return SQL_TIMESTAMP.parse(strValue);
                    }
                } catch (ParseException e) {
                    try {
                        synchronized (STD_FULLTIMESTAMP) {
                            return STD_FULLTIMESTAMP.parse(strValue);
                        }
                    } catch (ParseException e2) {
                        return null;
                    }
                }
            }
            // Longer text is expected in the form that Date.toString() produces, so a value
            // printed from a Date can be parsed again.
            if (length == 20 && strValue.trim().charAt(10) == 'T') { // yyyy-MM-dd'T'HH:mm:ss'Z', as JSONUtil writes dates
                return DateUtils.parseIsoDatetime(strValue.trim());
            }
            if (length > 19) { // EEE MMM dd HH:mm:ss z yyyy
                // Format of java.util.Date#toString()
                try {
                    synchronized (JAVA_UTIL_DATE) {
                        return JAVA_UTIL_DATE.parse(strValue);
                    }
                } catch (ParseException e) {
                    return null;
                }
            }
        }

        // Reached for values that are neither String nor Date; the type argument is never
        // consulted.
        return null;
    }

}
