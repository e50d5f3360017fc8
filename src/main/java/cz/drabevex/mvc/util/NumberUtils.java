package cz.drabevex.mvc.util;

/**
 * Null-safe tests of numbers and booleans.
 */
public final class NumberUtils {

	/** The object id that stands for a whole type (ACL). */
	public static final Integer ZERO = 0;

	private NumberUtils() {
	}

	/** True for null or zero. */
	public static boolean isZero(Number n) {
		return n == null || n.doubleValue() == 0;
	}

	/** True for a value that is neither null nor zero. */
	public static boolean isNotZero(Number n) {
		return !isZero(n);
	}

	public static boolean isSame(Integer a, Integer b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isNotSame(Integer a, Integer b) {
		return !isSame(a, b);
	}

	public static boolean isTrue(Boolean b) {
		return Boolean.TRUE.equals(b);
	}

	public static boolean isNotTrue(Boolean b) {
		return !isTrue(b);
	}
}
