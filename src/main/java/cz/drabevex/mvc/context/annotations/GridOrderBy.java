package cz.drabevex.mvc.context.annotations;

import cz.drabevex.mvc.spring.annotations.PropertyMapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * When applied on a {@link GridContext} class, this annotation defines how the {@link OrderBy#property} updates to
 * {@link OrderBy#orderBy} fields using the {@link OnFilterColumnEvent}.
 * Annotation is applied via multiple {@link OrderBy} entries surrounded by {@link GridOrderBy} annotation.
 *
 * @see OnFilterListEvent
 * @see BaseContext#columnMapping()
 * @see GridDirectiveNames
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@PropertyMapping(name = "columnMapping", type = PropertyMapping.PropertyType.MAP, attrs = { @PropertyMapping.Attr(name = "keyAttribute", value = "property"),
                                                                         @PropertyMapping.Attr(name = "valueAttribute", value = "orderBy") })
public @interface GridOrderBy {

	/**
	 * Array of {@link OrderBy} entries
	 */
	OrderBy[] value();

	/**
	 * Specifies how the {@link OrderBy#property} of related dataset changes respectively to {@link OrderBy#orderBy} values according to
	 * columnMapping JS directive.
	 */
	@interface OrderBy {

		/**
		 * Property of related dataset
		 */
		String property();

		/**
		 * Array of order-by-column after {@link OnFilterColumnEvent} call with respect to current filter direction.
		 * An order-by-column syntax itself is defined by underlying HQL.
		 */
		String[] orderBy();

	}

}
