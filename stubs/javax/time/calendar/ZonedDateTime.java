/*
 * Stand-in for the early ThreeTen (javax.time, about 0.6) class of this name, which no Maven
 * registry serves. Only the members that NewDateUtils and JSONUtil call, handing on to java.time.
 */
package javax.time.calendar;

import javax.time.Instant;

/** A date and time in a time zone (wraps java.time.ZonedDateTime). */
public final class ZonedDateTime {

    final java.time.ZonedDateTime value;

    ZonedDateTime(java.time.ZonedDateTime value) {
        this.value = value;
    }

    public static ZonedDateTime of(LocalDate date, LocalTime time, TimeZone zone) {
        return new ZonedDateTime(java.time.ZonedDateTime.of(date.value, time.value, zone.value));
    }

    public static ZonedDateTime ofInstant(Instant instant, TimeZone zone) {
        return new ZonedDateTime(java.time.ZonedDateTime.ofInstant(instant.toJavaTime(), zone.value));
    }

    public LocalDate toLocalDate() {
        return new LocalDate(value.toLocalDate());
    }

    public LocalTime toLocalTime() {
        return new LocalTime(value.toLocalTime());
    }

    public LocalDateTime toLocalDateTime() {
        return new LocalDateTime(value.toLocalDateTime());
    }

    public Instant toInstant() {
        return Instant.of(value.toInstant());
    }
}
