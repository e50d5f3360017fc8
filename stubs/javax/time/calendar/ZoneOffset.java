/*
 * Stand-in for the early ThreeTen (javax.time, about 0.6) class of this name, which no Maven
 * registry serves. Only the members that NewDateUtils and JSONUtil call, handing on to java.time.
 */
package javax.time.calendar;

/** A fixed offset from UTC (wraps java.time.ZoneOffset). */
public final class ZoneOffset {

    public static final ZoneOffset UTC = new ZoneOffset(java.time.ZoneOffset.UTC);

    final java.time.ZoneOffset value;

    ZoneOffset(java.time.ZoneOffset value) {
        this.value = value;
    }

    public static ZoneOffset ofTotalSeconds(int seconds) {
        return new ZoneOffset(java.time.ZoneOffset.ofTotalSeconds(seconds));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ZoneOffset && value.equals(((ZoneOffset) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
