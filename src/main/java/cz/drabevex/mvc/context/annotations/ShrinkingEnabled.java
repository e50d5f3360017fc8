package cz.drabevex.mvc.context.annotations;

import cz.drabevex.mvc.spring.annotations.PropertyMapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * When applied on a {@link GridContext} class, this annotation defines whether the {@link GridContext#dataset()} will be shrinked after create, edit
 * and delete operations.
 *
 * @see OnFilterListEvent
 * @see BaseContext#shrinkingEnabled()
 * @see GridDirectiveNames
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@PropertyMapping(name = "shrinkingEnabled", type = PropertyMapping.PropertyType.VALUE)
public @interface ShrinkingEnabled {

	/**
	 * True value specifies the shrinking will be enabled
	 */
	String value() default "true";

}
