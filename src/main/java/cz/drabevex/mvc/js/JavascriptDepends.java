package cz.drabevex.mvc.js;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotace závislostí třídy na JS souborech
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface JavascriptDepends {
	/**
	 * Seznam závislých javascriptů
	 */
	public String[] value();
}
