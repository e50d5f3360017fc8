package cz.drabevex.mvc.util.datetime;

import cz.drabevex.mvc.bean.core.Immutable;

/**
 * A time instant with hour and minute precision.
 */
@Immutable
public class MVCTime extends MVCFullTime {

	private static final long serialVersionUID = 1L;

	/** @param minutes minutes from midnight */
	public MVCTime(int minutes) {
		super(minutes * 60000L);
	}

	public MVCTime(int hours, int minutes) {
		this(hours * 60 + minutes);
	}

	/** Reads H:mm (seconds and milliseconds, if given, are dropped); null for null or blank text. */
	public static MVCTime fromString(String text) {
		return text == null || text.trim().isEmpty() ? null : new MVCTime((int) (parseMillis(text) / 60000L));
	}

	@Override
	public MVCTimeInstant addHours(int hours) {
		return new MVCTime(asMinutes() + hours * 60);
	}

	@Override
	public MVCTimeInstant addMinutes(int minutes) {
		return new MVCTime(asMinutes() + minutes);
	}

	@Override
	public String asString() {
		return String.format("%d:%02d", hours(), minutes());
	}
}
