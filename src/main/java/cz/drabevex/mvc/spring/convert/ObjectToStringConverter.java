/*
 * Turns an object into a String by calling toString, but only for the source types accepted by
 * matches. Other objects are left to other converters.
 */
package cz.drabevex.mvc.spring.convert;

import java.io.StringWriter;
import java.util.Collections;
import java.util.Set;

import org.springframework.core.convert.TypeDescriptor;
import org.springframework.core.convert.converter.ConditionalGenericConverter;

final class ObjectToStringConverter implements ConditionalGenericConverter {

	@Override
	public Set<ConvertiblePair> getConvertibleTypes() {
		return Collections.singleton(new ConvertiblePair(Object.class, String.class));
	}

	@Override
	public boolean matches(TypeDescriptor sourceType, TypeDescriptor targetType) {
		// getObjectType gives the wrapper class for primitives, so int or boolean sources match
		// through the Number and Boolean checks.
		Class<?> sourceClass = sourceType.getObjectType();
		if (CharSequence.class.isAssignableFrom(sourceClass))
			return true;
		if (Number.class.isAssignableFrom(sourceClass))
			return true;
		if (Boolean.class.equals(sourceClass))
			return true;
		if (Character.class.equals(sourceClass))
			return true;
		if (StringWriter.class.isAssignableFrom(sourceClass))
			return true;
		if (sourceClass.isEnum())
			return true;
		// Any other type matches only if ObjectToObjectConverter.hasValueOfMethodOrConstructor
		// reports one for it with String.
		if (ObjectToObjectConverter.hasValueOfMethodOrConstructor(sourceClass, String.class))
			return true;
		return false;
	}

	
	@Override
	public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType) {
		// A null source gives null rather than the text "null".
		return source != null ? source.toString() : null;
	}

}
