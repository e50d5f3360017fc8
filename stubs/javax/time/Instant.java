/*
 * Stand-in for the early ThreeTen (javax.time, about 0.6) class of this name, which no Maven
 * registry serves. Only the members that NewDateUtils and JSONUtil call, handing on to java.time.
 */
package javax.time;

/** An instant on the time line (wraps java.time.Instant). */
public final class Instant implements Comparable<Instant> {

    final java.time.Instant value;

    Instant(java.time.Instant value) {
        this.value = value;
    }

    /** Hands the java.time value to the calendar stand-ins. */
    public static Instant of(java.time.Instant value) {
        return new Instant(value);
    }

    public java.time.Instant toJavaTime() {
        return value;
    }

    public static Instant ofEpochMillis(long millis) {
        return new Instant(java.time.Instant.ofEpochMilli(millis));
    }

    public long toEpochMillisLong() {
        return value.toEpochMilli();
    }

    @Override
    public int compareTo(Instant other) {
        return value.compareTo(other.value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Instant && value.equals(((Instant) obj).value);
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
