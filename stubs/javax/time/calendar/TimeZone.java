/*
 * Stand-in for the early ThreeTen (javax.time, about 0.6) class of this name, which no Maven
 * registry serves. Only the members that NewDateUtils and JSONUtil call, handing on to java.time.
 */
package javax.time.calendar;

/** A time zone (wraps java.time.ZoneId). */
public final class TimeZone {

    public static final TimeZone UTC = new TimeZone(java.time.ZoneOffset.UTC);

    final java.time.ZoneId value;

    TimeZone(java.time.ZoneId value) {
        this.value = value;
    }

    /** The zone of the given id; the old three-letter ids of java.util.TimeZone are understood too. */
    public static TimeZone of(String id) {
        return new TimeZone(java.time.ZoneId.of(id, java.time.ZoneId.SHORT_IDS));
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
