/*
 * Builds a new definition for the given class each time it is asked, with autowiring by type, so
 * the container fills the inner bean's properties from matching beans.
 */
package cz.drabevex.mvc.spring.override;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.GenericBeanDefinition;

/**
 * An inner bean of the given class, its dependencies autowired by type.
 */
public class AutowireValue extends AbstractValue<BeanDefinition> {

	private final Class<?> beanClass;

	public AutowireValue(Class<?> beanClass) {
		this.beanClass = beanClass;
	}

	@Override
	public BeanDefinition buildPropertyValue() {
		// A fresh definition per call means each property that uses this value gets its own inner
		// bean.
		GenericBeanDefinition def = new GenericBeanDefinition();
		def.setBeanClass(beanClass);
		def.setAutowireMode(AbstractBeanDefinition.AUTOWIRE_BY_TYPE);
		return def;
	}
}
