/*
 * Converts a comma-separated String or a Collection into an EnumSet of one enum class for
 * BeanUtils. Each instance registers itself in a static map keyed by its enum class, so that
 * newEnumSet can find it later by class.
 */
package cz.drabevex.mvc.enums;

import cz.drabevex.mvc.util.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;
import org.apache.commons.lang.StringUtils;

/**
 * 
 * Converter
 *
 * @param <E>
 */
public class EnumSetConverter<E extends Enum<E>> implements Converter
{
	private final Class<E> enumClass;

	public EnumSetConverter(Class<E> enumClass)
	{
		this.enumClass = enumClass;
		// Registration happens as part of construction, so newEnumSet works only for classes that
		// already have a converter.
		converters.put(enumClass, new WeakReference<EnumSetConverter<?>>(this));
	}

	@Override
	public Object convert(Class type, Object value)
	{
		if (type == null)
			return null;
		if (value == null)
			return null;
		// An existing EnumSet is returned as it is, without checking its element type.
		if (value instanceof EnumSet)
			return value;
		if (value instanceof String)
		{
			String str = (String) value;
			EnumSet<E> es = EnumSet.noneOf(enumClass);
			if (StringUtils.isNotBlank(str))
			{
				// Names are trimmed, so "A, B" passes "B" to Enum.valueOf.
				// "A,B" gives {A, B}, and a blank string gives an empty
				// set.
				for (String v : str.split("[,]"))
				{
					es.add(Enum.valueOf(enumClass, v.trim()));
				}
				return es;
			}
			else
			{
				return es;
			}
		}
		if (value instanceof Collection)
		{
			Collection<?> col = (Collection<?>) value;
			EnumSet<E> es = EnumSet.noneOf(enumClass);
			if (!col.isEmpty())
			{
				for (Object o : col)
				{
					// Nulls and elements of other types are skipped silently, not rejected.
					if (o != null && enumClass.isAssignableFrom(o.getClass()))
					{
						es.add((E) o);
					}
				}
				return es;
			}
			else
			{
				return es;
			}
		}
		// Any other value type, such as an Integer, fails here.
		throw new ConversionException("Invalid type or value specified [type=" + type.getName() + ", value=" + value + "]");
	}
	
	private static final Map<Class<?>, WeakReference<EnumSetConverter<?>>> converters = CollectionUtils.newConcurrentMap();
	
	/**
	 * 
	 * Vytvori novy EnumSet daneho typu
	 * String hodnota muze obsahovat csv neco jako IDENTICAL, DIFFERENT, BEFORE, AFTER
	 * 
	 * @param entryType
	 * @param value
	 * @return novy set
	 */
	public static EnumSet<?> newEnumSet(Class<?> entryType, String value)
	{
		// Returns null for a class with no converter.
		if (converters.containsKey(entryType))
		{
			EnumSetConverter<?> converter = converters.get(entryType).get();
			// a converter already collected leaves a cleared reference
			if (converter == null)
				return null;
			return (EnumSet<?>)converter.convert(entryType, value);
		}
		return null;
	}
}
