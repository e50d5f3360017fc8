package cz.drabevex.mvc.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Pole je povinne */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiredFieldValidator {

	/** Klic do resource bundle pro chybovou hlasku */
	public String key() default "errors.validation.required";
	
}
