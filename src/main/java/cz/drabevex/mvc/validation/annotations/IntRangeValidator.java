/*
 * Runtime-retained method annotation giving an int range and a message key.
 */
package cz.drabevex.mvc.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Prida rozsahy validation pro int */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface IntRangeValidator {

	/**
	 * The defaults span the full int range, so an omitted bound excludes no value.
	 */
	public int min() default Integer.MIN_VALUE;

	public int max() default Integer.MAX_VALUE;

	public String key() default "errors.validation.intRange";
	
}
