/*
 * Type-level annotation kept at runtime, which Spring treats as a bean qualifier and which carries
 * a list of strings.
 */
package cz.drabevex.mvc.context.annotations;

import cz.drabevex.mvc.spring.SpringBean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.beans.factory.annotation.Qualifier;

@SpringBean
@Qualifier
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface FormCallback {

	/**
	 * No default, so every use must supply it, even as an empty array; qualifier matching compares
	 * this value.
	 */
	public String[] value();

}
