/*
 * Builds a list holding the head list's values followed by this object's own values, so a shared
 * base list can be reused with extra entries appended.
 */
package cz.drabevex.mvc.spring.override;

import org.springframework.beans.BeanMetadataElement;
import org.springframework.beans.factory.support.ManagedList;

/**
 * The values of the head list followed by the given values.
 */
public class HeadTailListValue extends ListValue {

	private final ListValue head;

	public HeadTailListValue(ListValue head, String... values) {
		super(values);
		this.head = head;
	}

	public HeadTailListValue(ListValue head, Class<?>... values) {
		super(values);
		this.head = head;
	}

	public HeadTailListValue(ListValue head, AbstractValue<?>... values) {
		super(values);
		this.head = head;
	}

	@Override
	public ManagedList<BeanMetadataElement> buildPropertyValue() {
		// ListValue.buildPropertyValue returns a new list on every call, so appending here leaves
		// the head's later builds unchanged.
		ManagedList<BeanMetadataElement> list = head.buildPropertyValue();
		list.addAll(super.buildPropertyValue());
		return list;
	}
}
