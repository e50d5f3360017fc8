package cz.drabevex.mvc.util;

import java.util.EnumSet;

/**
 * Enum values as bit flags (bit = ordinal), for SQL tests such as {@code column & flags}.
 */
public final class FlagsUtils {

	private FlagsUtils() {
	}

	public static <E extends Enum<E>> long toFlag(E value) {
		return 1L << value.ordinal();
	}

	/** The flags of all values of the set OR-ed together; 0 for an empty set. */
	public static <E extends Enum<E>> long toFlags(EnumSet<E> values) {
		long flags = 0;
		for (E value : values) {
			flags |= toFlag(value);
		}
		return flags;
	}
}
