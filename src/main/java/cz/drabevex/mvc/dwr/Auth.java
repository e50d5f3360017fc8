/*
 * Runtime-retained method annotation whose required role element lists the role names attached to
 * the annotated method.
 */
package cz.drabevex.mvc.dwr;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Usage: <code>@Auth(role = {"admin", "editor", "viewer"})</code>.
 * 
 */
@Target(value = { ElementType.METHOD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Auth {
	
	String[] role();
	
}
