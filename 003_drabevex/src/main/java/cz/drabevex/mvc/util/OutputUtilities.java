package cz.drabevex.mvc.util;

/**
 * Helpers for building generated source text.
 */
public final class OutputUtilities {

    private OutputUtilities() {
    }

    /** Ends the current line with the platform's line separator. */
    public static void newLine(StringBuilder sb) {
        sb.append(System.lineSeparator());
    }
}
