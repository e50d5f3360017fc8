/*
 * Runtime container that attaches a list of Property entries to a class or to another annotation
 * type.
 */
package cz.drabevex.mvc.spring.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Properties.
 */
@Target({ ElementType.TYPE, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Properties {

	Property[] value() default {};

}
