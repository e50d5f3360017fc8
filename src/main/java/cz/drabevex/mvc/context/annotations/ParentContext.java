package cz.drabevex.mvc.context.annotations;

import cz.drabevex.mvc.spring.annotations.PropertyMapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A parent-child relationship between this context and some of the currently opened contexts is declared by this annotation,
 * so any change in this context triggers appropriate events in the related parent contexts.
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@PropertyMapping(name = "parentContexts", type = PropertyMapping.PropertyType.LIST)
public @interface ParentContext {

	/**
	 * Array of contextIds of parent contexts. See {@link BaseContext#contextId}
	 */
	String[] value();

}
