/*
 * Converts a String to a constant of the requested enum type for BeanUtils. Enum values pass
 * through unchanged, and null or the text "null" gives null.
 */
package cz.drabevex.mvc.enums;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

/**
 * 
 * Converter
 */
public class EnumTypeConverter implements Converter
{
	public static final EnumTypeConverter INSTANCE = new EnumTypeConverter();
	
	@Override
	public Object convert(Class type, Object value)
	{
		if (type == null)
			return null;
		if (value == null)
			return null;
		if (Enum.class.isAssignableFrom(value.getClass()))
			return value;
		if (value instanceof String)
		{
			if ("null".equals(value))
				return null;
			else
				return Enum.valueOf(type, (String)value);
		}
		throw new ConversionException("Invalid type or value specified [type=" + type.getName() + ", value=" + value + "]");
	}

}
