/*
 * Turns a collection or a string into a StringSet. StringSet values come back unchanged and null
 * input gives null; any other value raises ConversionException.
 */
package cz.drabevex.mvc.convert;

import cz.drabevex.mvc.enums.StringSet;

import java.util.Collection;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

/**
 * <p>
 * StringSet konverter konvertujici retezec nebo kolekci na objekt tridy {@link StringSet}.
 * </p>
 *
 */
public class StringSetConverter implements Converter {

    @Override
    public Object convert(final Class type, final Object value) {
        // return NULL if either of the arguments is NULL
        if (type == null) return null;
        if (value == null) return null;

        if (value instanceof StringSet) return value;

        if (value instanceof Collection) {
            try {
                // Any exception from the StringSet constructor is rethrown as ConversionException
                // with the original as its cause, so callers see one exception type.
                return new StringSet((Collection)value);
            } catch (final Exception ex) {
                throw new ConversionException("Invalid type or value specified " + "[type="
                    + type.getName() + ", value=" + value + "]", ex);
            }
        }

        if (value instanceof String) {
            // How the string is split into entries is left entirely to StringSet.forString.
            return StringSet.forString((String)value);
        }

        throw new ConversionException("Invalid type or value specified " + "[type="
            + type.getName() + ", value=" + value + "]");
    }
}
