package cz.drabevex.mvc.spring.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is analogy to FactoryMethod in Spring.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SpringFactory {
	/**
	 * Identifier of the bean.
	 */
	String id() default "";

	/**
	 * Class name.
	 */
	Class<?> type() default Object.class;

	/**
	 * Scope.
	 */
	SpringScope scope() default SpringScope.DEFAULT;

	/**
	 * Autowire.
	 */
	Autowire autowire() default Autowire.NO;

}
