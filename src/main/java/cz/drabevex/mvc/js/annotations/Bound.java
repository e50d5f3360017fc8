/*
 * A marker for fields that exists only in source code; the compiler discards it, so reflection
 * never sees it.
 */
package cz.drabevex.mvc.js.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD) @Retention(RetentionPolicy.SOURCE)
public @interface Bound { }
