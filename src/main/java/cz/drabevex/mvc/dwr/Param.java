package cz.drabevex.mvc.dwr;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Extra name/value parameter.
 * 
 */
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Param {
	
	/**
	 * Param name.
	 */
	String name();
	
	/**
	 * Param value.
	 */
	String value();
	
}
