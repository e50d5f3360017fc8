/*
 * Stand-in for the early ThreeTen (javax.time, about 0.6) class of this name, which no Maven
 * registry serves. Only the members that NewDateUtils and JSONUtil call, handing on to java.time.
 */
package javax.time.calendar;

import javax.time.Instant;

/** A date with an offset from UTC. */
public final class OffsetDate {

    private final java.time.LocalDate date;

    private OffsetDate(java.time.LocalDate date) {
        this.date = date;
    }

    public static OffsetDate ofInstant(Instant instant, ZoneOffset offset) {
        return new OffsetDate(java.time.OffsetDateTime.ofInstant(instant.toJavaTime(), offset.value).toLocalDate());
    }

    public LocalDate toLocalDate() {
        return new LocalDate(date);
    }
}
