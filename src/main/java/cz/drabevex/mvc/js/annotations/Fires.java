/*
 * A source-only annotation on methods or types that carries a required list of names; it is absent
 * from compiled classes.
 */
package cz.drabevex.mvc.js.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE}) @Retention(RetentionPolicy.SOURCE)
public @interface Fires { String[] value(); }
