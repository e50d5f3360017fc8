/*
 * Yields a runtime reference to a bean id, which the container resolves to that bean when it sets
 * the property.
 */
package cz.drabevex.mvc.spring.override;

import org.springframework.beans.factory.config.RuntimeBeanReference;

/**
 * A reference to another bean by its id.
 */
public class ReferenceValue extends AbstractValue<RuntimeBeanReference> {

	private final String beanId;

	public ReferenceValue(String beanId) {
		this.beanId = beanId;
	}

	@Override
	public RuntimeBeanReference buildPropertyValue() {
		return new RuntimeBeanReference(beanId);
	}
}
