/*
 * Guards for method arguments; the one-argument notNull supplies a default message, and both
 * notNull forms end in isTrue.
 */
package cz.drabevex.mvc.core;

/**
 * Argument guards: each throws IllegalArgumentException when its condition fails.
 */
public final class Check {

	/**
	 * Never instantiated.
	 */
	private Check() {
	}

	public static void notNull(Object value) {
		notNull(value, "Value must not be null");
	}

	public static void notNull(Object value, String message) {
		isTrue(value != null, message);
	}

	public static void isTrue(boolean condition, String message) {
		if (!condition) {
			throw new IllegalArgumentException(message);
		}
	}
}
