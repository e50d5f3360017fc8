/*
 * A runtime-visible annotation for types that takes a required type name and optional property and
 * constructor-argument lists, which default to empty.
 */
package cz.drabevex.mvc.spring;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Bean {

	String type();

	Property[] properties() default {};

	ConstructorArg[] constructorArgs()  default {};

}
