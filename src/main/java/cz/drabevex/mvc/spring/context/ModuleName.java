/*
 * A qualifier annotation for types and fields that carries module names.
 */
package cz.drabevex.mvc.spring.context;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Defines the bean qualifier
 *
 */
@Target({ ElementType.TYPE, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@Qualifier
public @interface ModuleName {

	// Defaults to no names.
	String[] value() default {};
}
