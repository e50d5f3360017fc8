/*
 * Runtime-retained method annotation setting string length limits and a message key.
 */
package cz.drabevex.mvc.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Prida range validation pro String */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface StringLengthValidator {

	public boolean trim() default true;
	
	/**
	 * Both length limits default to zero, so an unset maxLength cannot be told apart from an
	 * explicit zero.
	 */
	public int minLength() default 0;

	public int maxLength() default 0;

	public String key() default "errors.validation.stringLength";
	
}
