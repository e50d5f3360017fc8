/*
 * Registered for Map to String, matches requires that the map's declared key and value types
 * convert to the target type. convert then builds the text one entry at a time through the shared
 * conversion service.
 */
package cz.drabevex.mvc.spring.convert;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.TypeDescriptor;
import org.springframework.core.convert.converter.ConditionalGenericConverter;

/**
 * Converts a map to "key=value" pairs joined by commas, keys and values converted to strings.
 */
final class MapToStringConverter implements ConditionalGenericConverter {

	private final ConversionService conversionService;

	public MapToStringConverter(ConversionService conversionService) {
		this.conversionService = conversionService;
	}

	@Override
	public Set<ConvertiblePair> getConvertibleTypes() {
		return Collections.singleton(new ConvertiblePair(Map.class, String.class));
	}

	@Override
	public boolean matches(TypeDescriptor sourceType, TypeDescriptor targetType) {
		TypeDescriptor key = sourceType.getMapKeyTypeDescriptor(), value = sourceType.getMapValueTypeDescriptor();
		// A key or value type that the map does not declare does not block the match.
		return (key == null || conversionService.canConvert(key, targetType)) && (value == null || conversionService.canConvert(value, targetType));
	}

	@Override
	public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType) {
		if (source == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) source).entrySet()) {
			// The comma goes before every entry but the first, so {a=1, b=2} gives "a=1,b=2" in
			// the map's iteration order, and an empty map gives an empty string.
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(conversionService.convert(entry.getKey(), String.class)).append('=').append(conversionService.convert(entry.getValue(), String.class));
		}
		return sb.toString();
	}
}
