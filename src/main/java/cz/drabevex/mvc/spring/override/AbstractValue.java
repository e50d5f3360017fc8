package cz.drabevex.mvc.spring.override;

import org.springframework.beans.BeanMetadataElement;

/**
 * A value of a bean property or constructor argument in an override, built into the Spring
 * metadata that a bean definition holds.
 */
public abstract class AbstractValue<T extends BeanMetadataElement> {

	public abstract T buildPropertyValue();

	/**
	 * Builds a plain string, a class or a value into bean metadata.
	 */
	static BeanMetadataElement build(Object value) {
		if (value instanceof AbstractValue) {
			return ((AbstractValue<?>) value).buildPropertyValue();
		}
		if (value instanceof Class) {
			return new AutowireValue((Class<?>) value).buildPropertyValue();
		}
		return new SimpleValue((String) value).buildPropertyValue();
	}
}
