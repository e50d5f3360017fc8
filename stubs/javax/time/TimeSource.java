/*
 * Stand-in for the early ThreeTen (javax.time, about 0.6) class of this name, which no Maven
 * registry serves. Only the members that NewDateUtils and JSONUtil call, handing on to java.time.
 */
package javax.time;

/** A source of the current instant. */
public abstract class TimeSource {

    public abstract Instant instant();
}
