/*
 * Stand-in for the early ThreeTen (javax.time, about 0.6) class of this name, which no Maven
 * registry serves. Only the members that NewDateUtils and JSONUtil call, handing on to java.time.
 */
package javax.time.calendar;

import javax.time.Instant;
import javax.time.TimeSource;

/** A clock: a time source read in a time zone. */
public final class Clock {

    private final TimeSource source;
    private final TimeZone zone;

    private Clock(TimeSource source, TimeZone zone) {
        this.source = source;
        this.zone = zone;
    }

    /** The system clock in the given zone. */
    public static Clock system(TimeZone zone) {
        return new Clock(new TimeSource() {
            @Override
            public Instant instant() {
                return Instant.of(java.time.Instant.now());
            }
        }, zone);
    }

    public static Clock clock(TimeSource source, TimeZone zone) {
        return new Clock(source, zone);
    }

    public Instant instant() {
        return source.instant();
    }

    public LocalDateTime dateTime() {
        return new LocalDateTime(java.time.LocalDateTime.ofInstant(instant().toJavaTime(), zone.value));
    }

    public LocalDate today() {
        return dateTime().toLocalDate();
    }

    public LocalTime time() {
        return dateTime().toLocalTime();
    }
}
