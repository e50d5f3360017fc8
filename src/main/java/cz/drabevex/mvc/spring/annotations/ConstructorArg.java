/*
 * Describes one constructor argument and can only be nested inside other annotations, since its
 * target list is empty; each attribute defaults to -1, an empty string, an empty array or
 * Object.class.
 */
package cz.drabevex.mvc.spring.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ConstructorArg.
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface ConstructorArg {

	int index() default -1;

	String value() default "";

	String ref() default "";

	ListRow[] list() default {};

	MapEntry[] map() default {};

	Class<?> bean() default Object.class;

	Class<?> type() default Object.class;

}
