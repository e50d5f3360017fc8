package cz.drabevex.mvc.spring.override;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

/**
 * New property values of a bean that is already defined.
 */
public class BeanOverride {

	private final String beanId;
	private final List<PropertyOverride> properties;

	public BeanOverride(String beanId, PropertyOverride... properties) {
		this.beanId = beanId;
		this.properties = Arrays.asList(properties);
	}

	/**
	 * Applies the property values to the bean's definition in the factory, in order.
	 */
	public void overrideBean(ConfigurableListableBeanFactory beanFactory) {
		BeanDefinition def = beanFactory.getBeanDefinition(beanId);
		for (PropertyOverride property : properties) {
			property.override(def.getPropertyValues());
		}
	}
}
