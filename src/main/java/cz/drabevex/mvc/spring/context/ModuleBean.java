/*
 * A qualifier annotation for types and fields that carries a list of SimpleBean subclasses.
 */
package cz.drabevex.mvc.spring.context;

import cz.drabevex.mvc.bean.core.SimpleBean;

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
public @interface ModuleBean {

	// The empty default lets the qualifier be used without naming any bean class.
	Class<? extends SimpleBean>[] value() default {};

}
