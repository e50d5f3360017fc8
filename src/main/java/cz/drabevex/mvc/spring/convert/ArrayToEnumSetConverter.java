/*
 * Registered for Object[] to EnumSet, both matches and convert defer to StringToEnumSetConverter's
 * shared helpers. They pass the array's element type, so each element goes through the same
 * conversion service into the target's enum type.
 */
package cz.drabevex.mvc.spring.convert;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.TypeDescriptor;
import org.springframework.core.convert.converter.ConditionalGenericConverter;
import org.springframework.util.ObjectUtils;

/**
 * Converts an array to an EnumSet of the target's element type, converting each element.
 */
final class ArrayToEnumSetConverter implements ConditionalGenericConverter {

	private final ConversionService conversionService;

	public ArrayToEnumSetConverter(ConversionService conversionService) {
		this.conversionService = conversionService;
	}

	@Override
	public Set<ConvertiblePair> getConvertibleTypes() {
		return Collections.singleton(new ConvertiblePair(Object[].class, EnumSet.class));
	}

	@Override
	public boolean matches(TypeDescriptor sourceType, TypeDescriptor targetType) {
		return StringToEnumSetConverter.matchesElements(conversionService, sourceType.getElementTypeDescriptor(), targetType);
	}

	@Override
	public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType) {
		// A null source gives null; ObjectUtils.toObjectArray lets the array be read as a list,
		// and toEnumSet skips null and empty-string elements, so ["A", "", "B"] becomes {A, B}.
		return source == null ? null
				: StringToEnumSetConverter.toEnumSet(conversionService, java.util.Arrays.asList(ObjectUtils.toObjectArray(source)), sourceType.getElementTypeDescriptor(), targetType);
	}
}
