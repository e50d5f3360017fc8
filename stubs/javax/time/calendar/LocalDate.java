/*
 * Stand-in for the early ThreeTen (javax.time, about 0.6) class of this name, which no Maven
 * registry serves. Only the members that NewDateUtils and JSONUtil call, handing on to java.time.
 */
package javax.time.calendar;

import java.time.format.DateTimeFormatter;

/** A date without time and zone (wraps java.time.LocalDate). */
public final class LocalDate implements Comparable<LocalDate> {

    final java.time.LocalDate value;

    LocalDate(java.time.LocalDate value) {
        this.value = value;
    }

    public long toEpochDays() {
        return value.toEpochDay();
    }

    public int getYear() {
        return value.getYear();
    }

    public boolean isBefore(LocalDate other) {
        return value.isBefore(other.value);
    }

    public boolean isAfter(LocalDate other) {
        return value.isAfter(other.value);
    }

    public LocalDateTime atMidnight() {
        return new LocalDateTime(value.atStartOfDay());
    }

    @Override
    public int compareTo(LocalDate other) {
        return value.compareTo(other.value);
    }

    public String toString(DateTimeFormatter formatter) {
        return value.format(formatter);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LocalDate && value.equals(((LocalDate) obj).value);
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
