/*
 * A source-only type annotation that carries a required array of strings; it leaves no trace in
 * compiled classes.
 */
package cz.drabevex.mvc.js.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE) @Retention(RetentionPolicy.SOURCE)
public @interface JavascriptDepends { String[] value(); }
