/*
 * Describes a bean that is built on demand. The bean comes from a class, from a static factory
 * method on a class, or from a factory method on a named bean, and it gets either property
 * overrides or generic constructor arguments. Every public constructor delegates to the private
 * one, which turns a missing array into an empty list. buildPropertyValue assembles a new
 * GenericBeanDefinition on each call. The id is not used while building and is only handed out by
 * getBeanId.
 */
package cz.drabevex.mvc.spring.override;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.GenericBeanDefinition;

/**
 * A bean definition: a class or a factory method, with property values or constructor arguments.
 * With an id it is registered as a new bean, without one it is an inner bean value.
 */
public class BeanValue extends AbstractValue<BeanDefinition> {

	/**
	 * A factory method, on a factory bean or static on a class.
	 */
	public static class Factory {

		/**
		 * Each constructor sets exactly one of factoryBean and factoryClass and leaves the other
		 * null; buildPropertyValue tests factoryClass first.
		 */
		final String factoryBean;
		final Class<?> factoryClass;
		final String factoryMethod;

		public Factory(String factoryBean, String factoryMethod) {
			this.factoryBean = factoryBean;
			this.factoryClass = null;
			this.factoryMethod = factoryMethod;
		}

		public Factory(Class<?> factoryClass, String factoryMethod) {
			this.factoryBean = null;
			this.factoryClass = factoryClass;
			this.factoryMethod = factoryMethod;
		}
	}

	private final String beanId;
	private final Class<?> beanClass;
	private final Factory factory;
	private final List<PropertyOverride> properties;
	private final List<AbstractValue<?>> args;

	/**
	 * A null array becomes an empty list, so the build loops need no null checks. A given array is
	 * wrapped by Arrays.asList, not copied, so later writes to the caller's array show through.
	 */
	private BeanValue(String beanId, Class<?> beanClass, Factory factory, PropertyOverride[] properties,
			AbstractValue<?>[] args) {
		this.beanId = beanId;
		this.beanClass = beanClass;
		this.factory = factory;
		this.properties = properties != null ? Arrays.asList(properties) : Collections.<PropertyOverride>emptyList();
		this.args = args != null ? Arrays.<AbstractValue<?>>asList(args) : Collections.<AbstractValue<?>>emptyList();
	}

	/**
	 * This fixed-arity form lets a call with only an id and a class resolve, where the two varargs
	 * overloads below would otherwise be ambiguous.
	 */
	public BeanValue(String beanId, Class<?> beanClass) {
		this(beanId, beanClass, null, null, null);
	}

	public BeanValue(String beanId, Class<?> beanClass, PropertyOverride... properties) {
		this(beanId, beanClass, null, properties, null);
	}

	public BeanValue(String beanId, Class<?> beanClass, AbstractValue<?>... args) {
		this(beanId, beanClass, null, null, args);
	}

	public BeanValue(String beanId, Factory factory, PropertyOverride... properties) {
		this(beanId, null, factory, properties, null);
	}

	public BeanValue(String beanId, Factory factory, AbstractValue<?>... args) {
		this(beanId, null, factory, null, args);
	}

	public BeanValue(Class<?> beanClass) {
		this(null, beanClass, null, null, null);
	}

	public BeanValue(Class<?> beanClass, PropertyOverride... properties) {
		this(null, beanClass, null, properties, null);
	}

	public BeanValue(Class<?> beanClass, AbstractValue<?>... args) {
		this(null, beanClass, null, null, args);
	}

	public BeanValue(Factory factory, PropertyOverride... properties) {
		this(null, null, factory, properties, null);
	}

	public BeanValue(Factory factory, AbstractValue<?>... args) {
		this(null, null, factory, null, args);
	}

	public String getBeanId() {
		return beanId;
	}

	@Override
	public BeanDefinition buildPropertyValue() {
		GenericBeanDefinition def = new GenericBeanDefinition();
		// A factory wins over beanClass. With a factory class, that class becomes the bean class
		// and Spring calls the method statically on it; otherwise Spring calls the method on the
		// named factory bean.
		if (factory != null) {
			if (factory.factoryClass != null) {
				def.setBeanClass(factory.factoryClass);
			} else {
				def.setFactoryBeanName(factory.factoryBean);
			}
			def.setFactoryMethodName(factory.factoryMethod);
		} else {
			def.setBeanClass(beanClass);
		}
		// Going through PropertyOverride.override means a deep-merge MapValue merges with a value
		// that an earlier override in this list already set for the same property.
		for (PropertyOverride property : properties) {
			property.override(def.getPropertyValues());
		}
		// Each argument is built now and added as a generic constructor argument, in list order,
		// without index or type, so Spring matches the arguments to constructor parameters itself.
		for (AbstractValue<?> arg : args) {
			def.getConstructorArgumentValues().addGenericArgumentValue(arg.buildPropertyValue());
		}
		return def;
	}
}
