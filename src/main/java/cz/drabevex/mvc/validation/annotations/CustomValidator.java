package cz.drabevex.mvc.validation.annotations;

import cz.drabevex.mvc.validation.CustomFieldValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Validace za pomuci CustomFieldValidatoru */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CustomValidator {

	/** Validator, ktery bude pouzity */
	public Class<? extends CustomFieldValidator> validator();	

	/** Klic do resource bundle pro chybovou hlasku */
	public String key();

	/** Volitelne parametry, ktere se predaji validatoru */
	public ValidationParameter[] parameters() default {};

	
}
