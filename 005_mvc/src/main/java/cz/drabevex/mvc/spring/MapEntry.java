package cz.drabevex.mvc.spring;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Adnotace s informacemi o settingu komponenty, nebo vystupu.
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MapEntry {

	/**
	 * Nazev properaty beanu, nebo properaty tridy. Pokud neni vyplnen,
	 * je pouzito jmeno settertu nebo gettertu. Pokud ani ten neni zadan,
	 * je pouzit nazev nastylovane cli css tridy.
	 */
	String key();
	
	/**
	 * This is optional, while key has no default and must always be given.
	 */
	String value() default "";
	
	/**
	 * Text adnotace je ve formatu <code>[kontext].text</code>. Pro textovy zdroj
	 * je pouzito jmeno resource bundlu. Pokud neni nastaven, je pouzit globalni
	 * resource bundle. Budto z URI requestu, nebo <code>message</code>.
	 */
	String local() default "";

	/**
	 * Nezavisle na <code>value()</code>. Cizi klic.
	 */
	String ref() default "";
}
