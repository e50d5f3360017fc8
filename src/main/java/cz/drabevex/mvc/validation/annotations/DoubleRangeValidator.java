/*
 * Runtime-retained method annotation giving inclusive and exclusive double bounds and a message
 * key.
 */
package cz.drabevex.mvc.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Prida range validation pro double */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DoubleRangeValidator {

	/**
	 * Each bound defaults to NaN, which compares false with any double, so an unset bound is
	 * detectable via Double.isNaN.
	 */
	public double minInclusive() default Double.NaN;

	public double maxInclusive() default Double.NaN;

	public double minExclusive() default Double.NaN;

	public double maxExclusive() default Double.NaN;
	
	public String key() default "errors.validation.doubleRange";
	
}
