package cz.drabevex.mvc.spring.override;

import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.PropertyValue;

/**
 * A new value of one bean property.
 */
public class PropertyOverride {

	private final String property;
	private final AbstractValue<?> value;

	public PropertyOverride(String property, AbstractValue<?> value) {
		this.property = property;
		this.value = value;
	}

	/**
	 * Sets the value into the property values; a deep-merged map is merged into the map there.
	 */
	void override(MutablePropertyValues values) {
		if (value instanceof MapValue) {
			PropertyValue existing = values.getPropertyValue(property);
			values.add(property, ((MapValue) value).buildPropertyValue(existing != null ? existing.getValue() : null));
		} else {
			values.add(property, value.buildPropertyValue());
		}
	}
}
