/*
 * Holds strings, classes or values in constructor order and turns them into a Spring managed list,
 * converting each element with the inherited build.
 */
package cz.drabevex.mvc.spring.override;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanMetadataElement;
import org.springframework.beans.factory.support.ManagedList;

/**
 * A list of strings, autowired inner beans (classes) or values.
 */
public class ListValue extends AbstractValue<ManagedList<BeanMetadataElement>> {

	/**
	 * Typed as List<?> so one field serves all three constructors; the kind of element only
	 * matters when build handles it.
	 */
	private final List<?> values;

	public ListValue(String... values) {
		this.values = Arrays.asList(values);
	}

	public ListValue(Class<?>... values) {
		this.values = Arrays.asList(values);
	}

	public ListValue(AbstractValue<?>... values) {
		this.values = Arrays.asList(values);
	}

	@Override
	public ManagedList<BeanMetadataElement> buildPropertyValue() {
		// A new list per call, which HeadTailListValue relies on when it appends.
		ManagedList<BeanMetadataElement> list = new ManagedList<BeanMetadataElement>();
		for (Object value : values) {
			list.add(build(value));
		}
		return list;
	}
}
