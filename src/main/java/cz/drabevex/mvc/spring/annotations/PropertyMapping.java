/*
 * Meta-annotation, placeable only on annotation types, that ties a custom annotation to a named
 * property and states whether its content is read as a value, type, ref, bean, list or map, plus
 * extra name-value attributes.
 */
package cz.drabevex.mvc.spring.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * PropertyMapping. Annotation can be used only for annotation of custom
 * properties sets!
 */
@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface PropertyMapping {

	/**
	 * Name-value pair that can only be nested, used to fill attrs().
	 */
	@Target({})
	public @interface Attr {

		String name();

		String value();

	}

	public enum PropertyType {
		VALUE, TYPE, REF, BEAN, LIST, MAP
	}

	/**
	 * Fixed attribute names for map entry keys, entry values and the value type.
	 */
	public static final String ENTRY_KEY_ATTR = "keyAttribute";

	public static final String ENTRY_VALUE_ATTR = "valueAttribute";

	public static final String VALUE_TYPE = "valueType";

	String name();

	PropertyType type() default PropertyType.VALUE;

	Attr[] attrs() default {};

}
