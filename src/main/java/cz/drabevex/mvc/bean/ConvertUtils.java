/*
 * Converts values to a requested type through the ConversionService returned by
 * ConversionServiceFactory, turning every unsuccessful outcome into null. All public overloads
 * funnel into convert(Type, Object), which checks canConvert first. It then delegates to a private
 * helper that catches ConversionFailedException, and both failure routes log a warning.
 */
package cz.drabevex.mvc.bean;

import cz.drabevex.mvc.spring.convert.ConversionServiceFactory;
import cz.drabevex.mvc.util.GenericTypeUtils;

import java.lang.reflect.Type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.convert.ConversionFailedException;
import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.TypeDescriptor;
import org.springframework.util.Assert;

/**
 * Convert {@link ConversionService} utilities class. 
 */
public final class ConvertUtils {

	private static final Logger log = LoggerFactory.getLogger(ConvertUtils.class);
	
	/**
	 * Convert value to string
	 * 
	 * @param value value to be converted
	 * @return string value representation or null if conversion is not possible
	 */
	public static String convert(Object value) {
		return convert(String.class, value);
	}

	@SuppressWarnings("unchecked")
	public static <T> T convert(Class<T> clazz, Object value) {
		// The unchecked cast relies on the service returning an instance of the requested class.
		return (T) convert((Type) clazz, value);
	}

	public static Object convert(final Type type, final Object value) {
		ConversionService conversionService = ConversionServiceFactory.get();
		// The service must be available even for a null value, because this assertion runs before
		// the null check.
		Assert.notNull(conversionService, "Cannot find conversion service");

		// Null input gives null, the same result as a failed conversion, so callers cannot tell
		// the two apart.
		if (value == null) {
			return null;
		}
		
		TypeDescriptor sourceType = TypeDescriptor.forObject(value);
		TypeDescriptor targetType = GenericTypeUtils.typeDescriptor(type);
		if (conversionService.canConvert(sourceType, targetType)) {
			return convert(conversionService, value, sourceType, targetType);
		} else {
			log.warn("Cannot convert value of type '" + value.getClass().getName() + "' to '" + type + "'");
			return null;
		}
	}
	
	private static Object convert(ConversionService conversionService, Object value, TypeDescriptor sourceType, TypeDescriptor targetType) {
		try {
			return conversionService.convert(value, sourceType, targetType);
		} catch (ConversionFailedException e) {
			log.warn("Conversion failed for value of type '" + sourceType + "' to '" + targetType + "'", e);
			return null;
		}
	}
	
	private ConvertUtils() {
		throw new AssertionError("Forbidden use of contructor!");
	}

}
