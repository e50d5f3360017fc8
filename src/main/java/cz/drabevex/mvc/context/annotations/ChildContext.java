package cz.drabevex.mvc.context.annotations;

import cz.drabevex.mvc.spring.annotations.PropertyMapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A parent-child relationship between this context and some of the currently opened contexts is declared by this annotation,
 * so any change in this context triggers appropriate events in the related child contexts.
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@PropertyMapping(name = "childContexts", type = PropertyMapping.PropertyType.LIST)
public @interface ChildContext {

	/**
	 * Array of contextIds of child contexts. See {@link BaseContext#contextId}
	 */
	String[] value();

}
