/*
 * Runtime-retained method annotation declaring a date range check, with both bounds given as
 * strings and a message key for the error.
 */
package cz.drabevex.mvc.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Prida range validation pro Date pole */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DateRangeValidator {

	public String min() default "";
	
	public String max() default "";
	
	public String key() default "errors.validation.dateRange";
	
}
