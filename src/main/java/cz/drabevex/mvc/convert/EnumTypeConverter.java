/*
 * Turns a constant name into a constant of the requested enum type with Enum.valueOf. Enum values
 * pass through, and the literal text "null" maps to null. The single stateless INSTANCE is shared
 * by every registration.
 */
package cz.drabevex.mvc.convert;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

/**
 * <p>Vychozi konverter konvertujici stringovy retezec na vyctovy typ (potomka tridy java.lang.Enum).</p>
 */
public class EnumTypeConverter implements Converter {

    public static final EnumTypeConverter INSTANCE = new EnumTypeConverter();

    @Override
    public Object convert(final Class type, final Object value) {
        // return NULL if either of the arguments is NULL
        if (type == null) return null;
        if (value == null) return null;

        if (Enum.class.isAssignableFrom(value.getClass())) return value;

        if (value instanceof String) {
            if ("null".equals(value)) {
                return null;
            }
            // An unknown name raises IllegalArgumentException from Enum.valueOf, not
            // ConversionException.
            return Enum.valueOf(type, (String)value);
        }

        throw new ConversionException("Invalid type or value specified " + "[type="
            + type.getName() + ", value=" + value + "]");
    }
}
