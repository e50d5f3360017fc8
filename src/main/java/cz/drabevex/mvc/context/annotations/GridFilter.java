package cz.drabevex.mvc.context.annotations;

import cz.drabevex.mvc.spring.annotations.PropertyMapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * Utility annotation for {@link GridContext}s. When applied on a {@link GridContext} class, filter to be used in
 * {@link OnFilterListEvent} is instantiated according to this annotation value.
 *
 * @see BaseContext#filter()
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@PropertyMapping(name = "filter", type = PropertyMapping.PropertyType.BEAN)
public @interface GridFilter {

	/**
	 * Class source of default {@link GridContext#filter()} in the underlying context
	 */
	Class<?> value();

}
