/*
 * Builds an EnumSet of one enum class from comma-separated constant names or from a collection. It
 * also keeps a static registry of converters keyed by enum class, so that newEnumSet can convert
 * by class alone. Each constructor call records itself there, replacing any earlier converter for
 * the same class. The entries are weak references, so the registry by itself does not keep a
 * converter alive.
 */
package cz.drabevex.mvc.convert;

import cz.drabevex.mvc.util.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;
import org.apache.commons.lang.StringUtils;

/**
 * EnumSetConverter vytvari instance {@link EnumSet} pro danou tridu vyctu
 * z retezce hodnot oddelenych carkou nebo z kolekce.
 * <p>
 * Kazda vytvorena instance se registruje (slabou referenci) pro svou tridu
 * vyctu, aby ji mohla pouzit metoda {@link #newEnumSet(Class, String)}.
 *
 * @param <E> Konkretni podtrida tridy {@link Enum}
 * @see EnumSet
 * @see Enum
 * @see Converter
 */
public class EnumSetConverter<E extends Enum<E>> implements Converter {

    private final Class<E> enumClass;

    public EnumSetConverter(final Class<E> enumClass) {
        this.enumClass = enumClass;
        converters.put(enumClass, new WeakReference<EnumSetConverter<?>>(this));
    }

    @Override
    public Object convert(final Class type, final Object value) {
        // return NULL if either of the arguments is NULL
        if (type == null) return null;
        if (value == null) return null;

        // An existing EnumSet is returned unchanged, without checking its element type against
        // enumClass.
        if (value instanceof EnumSet) return (EnumSet<?>)value;

        if (value instanceof String) {

            final String concatenated = (String)value;

            final EnumSet<E> result = EnumSet.noneOf(enumClass);

            if (StringUtils.isNotBlank(concatenated)) {
                // The text is split on commas and each piece goes trimmed to Enum.valueOf, so
                // "A,B" and "A, B" give {A, B}. An unknown name makes valueOf throw
                // IllegalArgumentException, while trailing empty pieces are dropped by split.
                // Blank input yields an empty set.
                for (final String enumValue : concatenated.split("[,]")) {
                    result.add(Enum.valueOf(enumClass, enumValue.trim()));
                }
            }

            return result;
        }

        if (value instanceof Collection) {

            final Collection<?> col = (Collection<?>)value;

            final EnumSet<E> result = EnumSet.noneOf(enumClass);

            if (!col.isEmpty()) {
                for (final Object elem : col) {
                    // Null elements and objects of any other class are skipped silently rather
                    // than rejected.
                    if (elem != null && enumClass.isAssignableFrom(elem.getClass())) {
                        result.add((E)elem);
                    }
                }
            }

            return result;
        }

        throw new ConversionException("Invalid type or value specified " + "[type="
            + type.getName() + ", value=" + value + "]");
    }

    private static final Map<Class<?>, WeakReference<EnumSetConverter<?>>> converters = CollectionUtils.newConcurrentMap();

    /**
     * Returns null when no converter has been constructed for entryType; otherwise it hands the
     * string to that converter's String handling.
     */
    public static EnumSet<?> newEnumSet(final Class<?> entryType, final String value) {
        if (converters.containsKey(entryType)) {
            final EnumSetConverter<?> converter = converters.get(entryType).get();
            if (converter == null) return null;
            @SuppressWarnings("unchecked")
            final EnumSet<?> result = (EnumSet<?>)converter.convert(entryType, value);
            return result;
        }
        return null;
    }
}
