/*
 * Holds the configuration object, the reported object type and the singleton flag that Spring's
 * FactoryBean contract asks for; getObject is left to subclasses, which can read the protected
 * configBean to produce the bean.
 */
package cz.drabevex.mvc.spring;

import org.springframework.beans.factory.FactoryBean;

/**
 * Factory bean of a bean that a config bean holds.
 */
public abstract class AbstractSpringBeanFactoryBean implements FactoryBean<Object> {

	protected final Object configBean;
	private final Class<?> objectType;
	private final boolean singleton;

	public AbstractSpringBeanFactoryBean(Object configBean, Class<?> objectType, boolean singleton) {
		this.configBean = configBean;
		this.objectType = objectType;
		this.singleton = singleton;
	}

	@Override
	public Class<?> getObjectType() {
		return objectType;
	}

	@Override
	public boolean isSingleton() {
		return singleton;
	}
}
