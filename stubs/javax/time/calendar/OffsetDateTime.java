/*
 * Stand-in for the early ThreeTen (javax.time, about 0.6) class of this name, which no Maven
 * registry serves. Only the members that NewDateUtils and JSONUtil call, handing on to java.time.
 */
package javax.time.calendar;

import javax.time.Instant;

/** A date and time with an offset from UTC (wraps java.time.OffsetDateTime). */
public final class OffsetDateTime {

    final java.time.OffsetDateTime value;

    OffsetDateTime(java.time.OffsetDateTime value) {
        this.value = value;
    }

    public Instant toInstant() {
        return Instant.of(value.toInstant());
    }
}
