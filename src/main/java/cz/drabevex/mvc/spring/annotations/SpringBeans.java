/*
 * Groups several SpringBean definitions on one type, with shared depends-on names, an include list
 * and a dependency-check level that defaults to NONE rather than DEFAULT.
 */
package cz.drabevex.mvc.spring.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Grouping annotation for spring bean configuration.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SpringBeans {

	SpringBean[] value() default {};

	String[] dependsOn() default {};

	DependencyCheck dependencyCheck() default DependencyCheck.NONE;

	String[] include() default {};

}
