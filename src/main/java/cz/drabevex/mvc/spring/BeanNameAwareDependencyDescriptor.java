package cz.drabevex.mvc.spring;

/**
 * A dependency that knows the name of the bean it is injected into.
 */
public interface BeanNameAwareDependencyDescriptor {

	String getBeanName();
}
