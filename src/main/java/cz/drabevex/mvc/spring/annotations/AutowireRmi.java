/*
 * Runtime marker for fields and methods carrying an RMI host and port, which default to the
 * ${rmi.host} and ${rmi.port} placeholder strings.
 */
package cz.drabevex.mvc.spring.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Enable autowiring RMI properties.
 */
@Target({ ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface AutowireRmi {

	String host() default "${rmi.host}";

	String port() default "${rmi.port}";

}
