/*
 * Stand-in for the early ThreeTen (javax.time, about 0.6) class of this name, which no Maven
 * registry serves. Only the members that NewDateUtils and JSONUtil call, handing on to java.time.
 */
package javax.time.calendar;

import java.time.format.DateTimeFormatter;

/** A date and time without zone (wraps java.time.LocalDateTime). */
public final class LocalDateTime implements Comparable<LocalDateTime> {

    final java.time.LocalDateTime value;

    LocalDateTime(java.time.LocalDateTime value) {
        this.value = value;
    }

    public static LocalDateTime of(int year, int month, int day, int hour, int minute, int second) {
        return new LocalDateTime(java.time.LocalDateTime.of(year, month, day, hour, minute, second));
    }

    public static LocalDateTime ofMidnight(LocalDate date) {
        return date.atMidnight();
    }

    public LocalDateTime withTime(int hourOfDay, int minuteOfHour, int secondOfMinute, int nanoOfSecond) {
        return new LocalDateTime(value.toLocalDate().atTime(hourOfDay, minuteOfHour, secondOfMinute, nanoOfSecond));
    }

    public LocalDateTime plusHours(long hours) {
        return new LocalDateTime(value.plusHours(hours));
    }

    public boolean isBefore(LocalDateTime other) {
        return value.isBefore(other.value);
    }

    public boolean isAfter(LocalDateTime other) {
        return value.isAfter(other.value);
    }

    public LocalDate toLocalDate() {
        return new LocalDate(value.toLocalDate());
    }

    public LocalTime toLocalTime() {
        return new LocalTime(value.toLocalTime());
    }

    public ZonedDateTime atZone(TimeZone zone) {
        return new ZonedDateTime(value.atZone(zone.value));
    }

    public OffsetDateTime atOffset(ZoneOffset offset) {
        return new OffsetDateTime(value.atOffset(offset.value));
    }

    @Override
    public int compareTo(LocalDateTime other) {
        return value.compareTo(other.value);
    }

    public String toString(DateTimeFormatter formatter) {
        return value.format(formatter);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LocalDateTime && value.equals(((LocalDateTime) obj).value);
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
