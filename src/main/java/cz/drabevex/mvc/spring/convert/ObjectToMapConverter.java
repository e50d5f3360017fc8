/*
 * Converts any object into a Map with one entry per readable JavaBean property. The property name
 * becomes the key and the property's value becomes the map value. Both are converted through the
 * shared conversion service to the key and value types the target map declares.
 */
package cz.drabevex.mvc.spring.convert;

import cz.drabevex.mvc.bean.Binder;

import java.beans.PropertyDescriptor;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.TypeDescriptor;
import org.springframework.core.convert.converter.ConditionalGenericConverter;
import org.springframework.core.convert.Property;

/**
 * Převod objektu na Map
 * 
 */
@SuppressWarnings("rawtypes")
final class ObjectToMapConverter implements ConditionalGenericConverter {

	private final ConversionService conversionService;

	public ObjectToMapConverter(ConversionService conversionService) {
		this.conversionService = conversionService;
	}

	@Override
	public Set<ConvertiblePair> getConvertibleTypes() {
		return Collections.singleton(new ConvertiblePair(Object.class, Map.class));
	}

	@Override
	public boolean matches(TypeDescriptor sourceType, TypeDescriptor targetType) {
		// Only the key side is checked. The converter applies whenever a String property name can
		// become the target map's key type; the source type and the value type are not examined.
		// A map without a declared key type takes any key.
		TypeDescriptor keyType = targetType.getMapKeyTypeDescriptor();
		return keyType == null || this.conversionService.canConvert(TypeDescriptor.valueOf(String.class), keyType);
	}

	@Override
	public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType) {
		// A null source yields null, not an empty map.
		if (source == null) {
			return null;
		}

		PropertyDescriptor[] pds = BeanUtils.getPropertyDescriptors(source.getClass());
		// Binder chooses the map implementation for the target type, sized to the number of
		// property descriptors.
		Map targetMap = Binder.newMapInstance(targetType.getType(), pds.length);
		for (PropertyDescriptor desc : pds) {
			String property = desc.getName();
			// Write-only properties are skipped, so the map can end up with fewer entries than
			// pds.length.
			if (desc.getReadMethod() == null || "class".equals(property))
				continue;

			Object sourceValue = Binder.readPropertyIfPresent(source, property);

			Object targetKey = this.conversionService.convert(property, TypeDescriptor.valueOf(String.class), targetType.getMapKeyTypeDescriptor(property));
			// The source descriptor wraps the bean property (getter and setter). Generic details of
			// the getter, such as List<Integer>, are therefore available when the value is
			// converted.
			// A null value of an undeclared map value type has no target descriptor and stays null.
			TypeDescriptor valueType = targetType.getMapValueTypeDescriptor(sourceValue);
			Object targetValue = valueType == null ? null : this.conversionService.convert(sourceValue,
					new TypeDescriptor(new Property(source.getClass(), desc.getReadMethod(), desc.getWriteMethod(), property)), valueType);
			targetMap.put(targetKey, targetValue);
		}
		return targetMap;

	}

}
