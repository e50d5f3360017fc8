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

    public static TimeZone of(ZoneOffset offset) {
        return new TimeZone(offset.value);
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
