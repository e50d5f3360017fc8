/*
 * Holds a time as one millisecond count from midnight and derives every field, comparison and
 * format from it. Hours are not wrapped at 24, so a time of 26:30 keeps 26 as its hour count. The
 * add methods return new instances. Parsing goes through parseMillis, which MVCTime.fromString
 * also uses.
 */
package cz.drabevex.mvc.util.datetime;

import cz.drabevex.mvc.bean.core.Immutable;

/**
 * A time instant with millisecond precision.
 */
@Immutable
public class MVCFullTime implements MVCTimeInstant {

	private static final long serialVersionUID = 1L;

	private final long millis;

	public MVCFullTime(long millis) {
		this.millis = millis;
	}

	/** Reads H:mm, H:mm:ss or H:mm:ss.SSS; null for null or blank text. */
	public static MVCFullTime fromString(String text) {
		return text == null || text.trim().isEmpty() ? null : new MVCFullTime(parseMillis(text));
	}

	static long parseMillis(String text) {
		// Splits on colons and dots. For example, "7:05:30.250" gives [7, 05, 30, 250], and
		// 7*3600000 + 5*60000 + 30*1000 + 250 = 25530250 ms. Parts are not range-checked, so
		// "1:75" is read as 1 h 75 min = 8100000 ms.
		String[] parts = text.trim().split("[:.]");
		if (parts.length < 2 || parts.length > 4) {
			throw new IllegalArgumentException("Invalid time: " + text);
		}
		try {
			// Hours are parsed as long, and the other parts are widened by the L constants, so the
			// sum is computed in long arithmetic.
			long result = Long.parseLong(parts[0]) * 3600000L + Integer.parseInt(parts[1]) * 60000L;
			if (parts.length > 2) result += Integer.parseInt(parts[2]) * 1000L;
			if (parts.length > 3) result += Integer.parseInt(parts[3]);
			return result;
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Invalid time: " + text, e);
		}
	}

	@Override public int hours() { return (int) (millis / 3600000L); }
	@Override public int minutes() { return (int) (millis / 60000L % 60); }
	@Override public int seconds() { return (int) (millis / 1000L % 60); }
	@Override public int millis() { return (int) (millis % 1000L); }
	/**
	 * Example: 26:30 is 95400000 ms, so hours() is 26, hoursOfDay() is 2 and hoursOffset() is 24.
	 */
	@Override public int hoursOfDay() { return hours() % 24; }
	@Override public int hoursOffset() { return hours() - hoursOfDay(); }

	@Override public long asMillis() { return millis; }
	@Override public int asHours() { return (int) (millis / 3600000L); }
	@Override public int asMinutes() { return (int) (millis / 60000L); }
	@Override public int asSeconds() { return (int) (millis / 1000L); }

	@Override public MVCTimeInstant addHours(int hours) { return addMillis(hours * 3600000L); }
	@Override public MVCTimeInstant addMinutes(int minutes) { return addMillis(minutes * 60000L); }
	@Override public MVCTimeInstant addSeconds(int seconds) { return addMillis(seconds * 1000L); }
	@Override public MVCTimeInstant addMillis(long ms) { return new MVCFullTime(millis + ms); }

	@Override public boolean before(MVCTimeInstant other) { return compareTo(other) < 0; }
	@Override public boolean after(MVCTimeInstant other) { return compareTo(other) > 0; }
	@Override public boolean notBefore(MVCTimeInstant other) { return compareTo(other) >= 0; }
	@Override public boolean notAfter(MVCTimeInstant other) { return compareTo(other) <= 0; }
	/**
	 * Only equalsTo checks for null and answers false. The other comparisons pass their argument
	 * straight to compareTo, which reads other.asMillis().
	 */
	@Override public boolean equalsTo(MVCTimeInstant other) { return other != null && compareTo(other) == 0; }

	@Override
	public int compareTo(MVCTimeInstant other) {
		return Long.compare(millis, other.asMillis());
	}

	@Override
	public boolean equals(Object obj) {
		// Equality uses only the millisecond count, so an MVCTime and an MVCFullTime at 8:00 are
		// equal. This agrees with hashCode, which also hashes only that count.
		return obj instanceof MVCTimeInstant && equalsTo((MVCTimeInstant) obj);
	}

	@Override
	public int hashCode() {
		return Long.hashCode(millis);
	}

	@Override
	public String asString() {
		// Example: 95400250 ms formats as "26:30:00.250". Hours are neither padded nor wrapped.
		return String.format("%d:%02d:%02d.%03d", hours(), minutes(), seconds(), millis());
	}

	@Override
	public String asSQLString() {
		// Hours are padded to two digits but not wrapped, so 26:30 gives "26:30:00".
		return String.format("%02d:%02d:%02d", hours(), minutes(), seconds());
	}

	@Override
	public String toString() {
		return asString();
	}
}
