package cz.drabevex.mvc.util;

/**
 * Helpers for building generated source text.
 */
public final class OutputUtilities {

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private OutputUtilities() {
	}

	public static void newLine(StringBuilder sb) {
		sb.append(LINE_SEPARATOR);
	}
}
