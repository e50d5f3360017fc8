/*
 * Converts a value to a StringSet for BeanUtils. A StringSet passes through, a Collection is
 * wrapped in a new StringSet, and a String goes to StringSet.forString.
 */
package cz.drabevex.mvc.enums;

import java.util.Collection;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

public class StringSetConverter implements Converter
{
	@Override
	public Object convert(Class type, Object value)
	{
		if (type == null)
			return null;
		if (value == null)
			return null;
		if (value instanceof StringSet)
			return value;
		if (value instanceof Collection)
		{
			try
			{
				return new StringSet((Collection)value);
			}
			catch (Exception e)
			{
				// Any failure while building the set is rethrown as ConversionException, and the
				// original exception is kept as its cause.
				throw new ConversionException("Invalid type or value specified [type=" + type.getName() + ", value=" + value + "]", e);
			}
		}
		if (value instanceof String)
		{
			return StringSet.forString((String)value);
		}
		
		// Any other value type, such as a number or an array, fails here.
		throw new ConversionException("Invalid type or value specified [type=" + type.getName() + ", value=" + value + "]");
	}

}
