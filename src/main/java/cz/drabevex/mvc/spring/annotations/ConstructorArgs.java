/*
 * Runtime container that attaches a list of ConstructorArg entries to a class or to another
 * annotation type.
 */
package cz.drabevex.mvc.spring.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ConstructorArgs.
 */
@Target({ ElementType.TYPE, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface ConstructorArgs {

	ConstructorArg[] value() default {};

}
