/*
 * A source-only marker for methods, with no members and no presence in compiled classes.
 */
package cz.drabevex.mvc.js.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD) @Retention(RetentionPolicy.SOURCE)
public @interface NoRecursion { }
