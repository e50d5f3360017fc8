/*
 * Describes one named bean property and can only be nested inside other annotations; besides
 * value, type, ref and bean it can carry an RMI class with placeholder host and port, or list and
 * map contents.
 */
package cz.drabevex.mvc.spring.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Property.
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface Property {

	String name();

	String value() default "";

	Class<?> type() default Object.class;

	String ref() default "";

	Class<?> bean() default Object.class;

	Class<?> rmi() default Object.class;

	String rmiHost() default "${rmi.host}";

	String rmiPort() default "${rmi.port}";

	ListRow[] list() default {};

	MapEntry[] map() default {};

}
