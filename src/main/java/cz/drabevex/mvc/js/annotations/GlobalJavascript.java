package cz.drabevex.mvc.js.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotace říkající, že tyto metody budou generovány do globálního namespace.
 */
@Target(ElementType.TYPE) @Retention(RetentionPolicy.SOURCE)
public @interface GlobalJavascript { }
