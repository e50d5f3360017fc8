package cz.drabevex.mvc.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Nastavi pole jako nepovinne, pokud vyraz vyhodnocen na true */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NotRequiredIfFieldValidator {

	/** Klic do resource bundle pro chybovou hlasku */
	public String key() default "errors.validation.required";
	
	/** Vlastnost, ktera se kontroluje */
	public String property() default "";
	
	/** Hodnota kontrolovane vlastnosti */
	public String value() default "";
	
	/** Pokud je definovano, bude se validovat pouze tento vyraz */
	public String expression() default "";
	
}
