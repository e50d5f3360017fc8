/*
 * A runtime-visible annotation for types that describes one constructor argument by index, value,
 * reference, list or map, with -1 and empty values as defaults.
 */
package cz.drabevex.mvc.spring;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface ConstructorArg {

	int index() default -1;

	String value() default "";

	String ref() default "";

	String local() default "";

	ListRow[] list() default {};

	MapEntry[] map() default {};

}
