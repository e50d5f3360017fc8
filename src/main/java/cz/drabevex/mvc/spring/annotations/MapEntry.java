/*
 * One entry of a map-valued argument or property, nestable only inside other annotations, with a
 * required key plus the value, type, ref and bean attributes of ListRow.
 */
package cz.drabevex.mvc.spring.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * MapEntry.
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface MapEntry {

	String key();

	String value() default "";

	Class<?> type() default Object.class;

	String ref() default "";

	Class<?> bean() default Object.class;

}
