package cz.drabevex.mvc.spring.convert;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.TypeDescriptor;
import org.springframework.core.convert.converter.ConditionalGenericConverter;
import org.springframework.util.StringUtils;

/**
 * Converts comma-separated names ("A,B") to an EnumSet of the target's element type; blank text
 * gives an empty set.
 */
final class StringToEnumSetConverter implements ConditionalGenericConverter {

	private final ConversionService conversionService;

	public StringToEnumSetConverter(ConversionService conversionService) {
		this.conversionService = conversionService;
	}

	@Override
	public Set<ConvertiblePair> getConvertibleTypes() {
		return Collections.singleton(new ConvertiblePair(String.class, EnumSet.class));
	}

	@Override
	public boolean matches(TypeDescriptor sourceType, TypeDescriptor targetType) {
		return matchesElements(conversionService, sourceType, targetType);
	}

	@Override
	public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType) {
		return source == null ? null : toEnumSet(conversionService, Arrays.asList(StringUtils.commaDelimitedListToStringArray(StringUtils.trimAllWhitespace((String) source))),
				sourceType, targetType);
	}

	/** True when the target declares an enum element type that the source (elements) convert to. */
	static boolean matchesElements(ConversionService conversionService, TypeDescriptor sourceElementType, TypeDescriptor targetType) {
		TypeDescriptor element = targetType.getElementTypeDescriptor();
		return element != null && element.getType().isEnum() && (sourceElementType == null || conversionService.canConvert(sourceElementType, element));
	}

	/** An EnumSet of the target's element type holding each non-null, non-empty value converted. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static EnumSet<?> toEnumSet(ConversionService conversionService, Iterable<?> values, TypeDescriptor sourceElementType, TypeDescriptor targetType) {
		TypeDescriptor element = targetType.getElementTypeDescriptor();
		EnumSet set = EnumSet.noneOf((Class) element.getType());
		for (Object value : values) {
			if (value != null && !"".equals(value)) {
				set.add(conversionService.convert(value, sourceElementType != null ? sourceElementType : TypeDescriptor.forObject(value), element));
			}
		}
		return set;
	}
}
