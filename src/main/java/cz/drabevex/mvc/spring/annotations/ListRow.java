/*
 * One element of a list-valued argument or property, nestable only inside other annotations,
 * holding a value with its type, a ref string or a bean class.
 */
package cz.drabevex.mvc.spring.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ListRow.
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface ListRow {

	String value() default "";

	Class<?> type() default Object.class;

	String ref() default "";

	Class<?> bean() default Object.class;

}
