package cz.drabevex.mvc.util;

import java.util.EnumSet;

/**
 * Enum constants as bit flags (bit = ordinal), as stored in a numeric column and tested with
 * {@code column & flags}.
 */
public final class FlagsUtils {

	private FlagsUtils() {
	}

	public static <E extends Enum<E>> long toFlag(E value) {
		return 1L << value.ordinal();
	}

	public static <E extends Enum<E>> long toFlags(EnumSet<E> values) {
		long flags = 0;
		for (E value : values) {
			flags |= toFlag(value);
		}
		return flags;
	}
}
