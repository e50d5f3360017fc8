package cz.drabevex.mvc.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Validace za pomuci regularniho vyrazu */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RegexValidator {

	/** Regularni vyraz, ktery bude vyhodnocen */
	public String expression();

	/** Klic do resource bundle pro chybovou hlasku */
	public String key() default "errors.validation.regex";

}
