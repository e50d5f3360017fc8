/*
 * Turns the given strings, classes or values into a Spring managed set, converting each element
 * with the inherited build.
 */
package cz.drabevex.mvc.spring.override;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanMetadataElement;
import org.springframework.beans.factory.support.ManagedSet;

/**
 * A set of strings, autowired inner beans (classes) or values.
 */
public class SetValue extends AbstractValue<ManagedSet<BeanMetadataElement>> {

	/**
	 * A list, so the constructor keeps any duplicates; they only collapse when the built elements
	 * are added to the set.
	 */
	private final List<?> values;

	public SetValue(String... values) {
		this.values = Arrays.asList(values);
	}

	public SetValue(Class<?>... values) {
		this.values = Arrays.asList(values);
	}

	public SetValue(AbstractValue<?>... values) {
		this.values = Arrays.asList(values);
	}

	@Override
	public ManagedSet<BeanMetadataElement> buildPropertyValue() {
		// A new set per call. Elements whose built forms are equal end up as one entry.
		ManagedSet<BeanMetadataElement> set = new ManagedSet<BeanMetadataElement>();
		for (Object value : values) {
			set.add(build(value));
		}
		return set;
	}
}
