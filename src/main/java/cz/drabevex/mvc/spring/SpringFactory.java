package cz.drabevex.mvc.spring;

import cz.drabevex.mvc.spring.annotations.Autowire;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a factory method producing a Spring bean.
 * 
 * @see SpringBeans
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SpringFactory {

	/**
	 * Bean identification. If empty, a default identification is used.
	 */
	String id() default "";

	/**
	 * Context scope of bean.
	 */
	SpringScope scope() default SpringScope.SINGLETON;

	/**
	 * Autowire mode.
	 */
	Autowire autowire() default Autowire.NO;

}
