package cz.drabevex.mvc.validation.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Pojmenovany parametr, ktery {@link CustomValidator} preda svemu validatoru */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidationParameter {

	/** Nazev parametru */
	public String name();

	/** Hodnota parametru */
	public String value();

}
