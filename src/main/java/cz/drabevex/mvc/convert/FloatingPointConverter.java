/*
 * Converts decimal text to Float, Double or BigDecimal, accepting a comma as the decimal mark and
 * any kind of space as a digit-group separator. Values already of the requested type pass through.
 * Everything else, including null and blank text, yields the configured default.
 */
package cz.drabevex.mvc.convert;

import java.math.BigDecimal;

import org.apache.commons.beanutils.Converter;
import org.apache.commons.lang.StringUtils;

/**
 * Konverter tridy manipulujici s desetinnym cislem.
 *
 */
public class FloatingPointConverter implements Converter {

    /**
     * This stays null when the no-argument constructor is used, so missing input then converts to
     * null even for primitive targets.
     */
    private Object defaultValue;

    public FloatingPointConverter() {
    }

    public FloatingPointConverter(final Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object convert(final Class type, final Object value) {

        if (value == null) {
            return defaultValue;
        }

        if (type == Float.class && value instanceof Float) {
            return value;
        }

        if (type == float.class && value instanceof Float) {
            return value;
        }

        if (type == Double.class && value instanceof Double) {
            return value;
        }

        if (type == double.class && value instanceof Double) {
            return value;
        }

        if (type == BigDecimal.class && value instanceof BigDecimal) {
            return value;
        }

        // A value of another numeric class, such as a Double requested as Float, ends at the
        // default rather than being converted. Normalised text that is still not a number makes
        // the Float, Double or BigDecimal constructor throw NumberFormatException.
        if (value instanceof String && StringUtils.isNotBlank((String)value)) {
            if (type == Float.class || type == float.class) {
                return new Float(convertFloatingPointValue(value));
            } else if (type == Double.class || type == double.class) {
                return new Double(convertFloatingPointValue(value));
            } else if (type == BigDecimal.class) {
                return new BigDecimal(convertFloatingPointValue(value));
            }
        }

        return defaultValue;
    }

    private String convertFloatingPointValue(final Object value) {
        final String str = (String)value;
        final StringBuilder buffer = new StringBuilder(str.length());
        final char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Character.isWhitespace returns false for these non-breaking spaces, which is why
            // they are checked explicitly.
            if (Character.isWhitespace(chars[i])
                || chars[i] == (char)160 // NO-BREAK SPACE
                || chars[i] == (char)8199 // FIGURE SPACE
                || chars[i] == (char)8239) { // NARROW NO-BREAK SPACE
                continue;
            }
            // in czech locale consider comma as decimal separator and all white spaces as group place separator
            if (chars[i] == ',') {
                // For example, "1 234,5" becomes "1234.5", which the number constructors accept.
                buffer.append('.');
                continue;
            }
            buffer.append(chars[i]);
        }
        return buffer.toString();
    }
}
