package cz.drabevex.mvc.spring.override;

import org.springframework.beans.factory.config.TypedStringValue;

/**
 * A literal value; placeholders in it are resolved as in XML.
 */
public class SimpleValue extends AbstractValue<TypedStringValue> {

	private final String value;

	public SimpleValue(String value) {
		this.value = value;
	}

	@Override
	public TypedStringValue buildPropertyValue() {
		return new TypedStringValue(value);
	}
}
