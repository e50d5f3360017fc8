package cz.drabevex.mvc.spring;

import cz.drabevex.mvc.spring.annotations.DependencyCheck;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares Spring beans for the annotated class.
 * 
 * @see SpringBean
 * @see SpringFactory
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SpringBeans {

	/**
	 * Spring beans declarations.
	 * 
	 * @see SpringBean
	 */
	SpringBean[] value() default {};

	/**
	 * Names of beans the declared beans depend on.
	 */
	String[] dependsOn() default {};

	/**
	 * Dependency check mode.
	 */
	DependencyCheck dependencyCheck() default DependencyCheck.NONE;

}
