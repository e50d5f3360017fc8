/*
 * Stand-in for the early ThreeTen (javax.time, about 0.6) class of this name, which no Maven
 * registry serves. Only the members that NewDateUtils and JSONUtil call, handing on to java.time.
 */
package javax.time.calendar;

import java.time.format.DateTimeFormatter;

/** A time of day without date and zone (wraps java.time.LocalTime). */
public final class LocalTime implements Comparable<LocalTime> {

    final java.time.LocalTime value;

    LocalTime(java.time.LocalTime value) {
        this.value = value;
    }

    public int getHourOfDay() {
        return value.getHour();
    }

    public int getMinuteOfHour() {
        return value.getMinute();
    }

    public int getSecondOfMinute() {
        return value.getSecond();
    }

    @Override
    public int compareTo(LocalTime other) {
        return value.compareTo(other.value);
    }

    public String toString(DateTimeFormatter formatter) {
        return value.format(formatter);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LocalTime && value.equals(((LocalTime) obj).value);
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
