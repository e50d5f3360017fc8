package cz.drabevex.mvc.context.annotations;

import cz.drabevex.mvc.spring.annotations.Properties;
import cz.drabevex.mvc.spring.annotations.Property;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Turns this context to be used in multi-threaded environment by enabling its concurrent access.
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Properties(@Property(name = "concurrentAccess", value = "true"))
public @interface SynchronizedContext { }
