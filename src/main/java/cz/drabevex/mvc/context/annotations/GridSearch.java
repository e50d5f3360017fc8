package cz.drabevex.mvc.context.annotations;

import cz.drabevex.mvc.spring.annotations.PropertyMapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * When applied on a {@link GridContext} class, this annotation defines how the {@link Mapping#property} maps to
 * {@link Mapping#query} fields using the {@link OnFilterListEvent}.
 * Annotation is applied via multiple {@link Mapping} entries surrounded by {@link GridSearch} annotation.
 *
 * @see OnFilterListEvent
 * @see BaseContext#searchMapping()
 * @see GridDirectiveNames
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@PropertyMapping(name = "searchMapping", type = PropertyMapping.PropertyType.MAP, attrs = { @PropertyMapping.Attr(name = "keyAttribute", value = "property"),
		@PropertyMapping.Attr(name = "valueAttribute", value = "query") })
public @interface GridSearch {

	/**
	 * Array of field {@link Mapping} entries
	 */
	Mapping[] value();

	/**
	 * Specifies how the {@link Mapping#property} of related dataset maps to {@link Mapping#query} values according to searchMapping
	 * JS directive.
	 */
	@interface Mapping {

		/**
		 * Property of related dataset
		 */
		String property();

		/**
		 * Array of fields which will be used to generically look-up for {@link #property()} value in {@link GridWindow} instance. Query syntax itself
		 * is defined by underlying HQL.
		 */
		String[] query();

	}

}
