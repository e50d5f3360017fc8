package cz.drabevex.mvc.spring;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Univerzalni anotace pro definice vlastnich anotaci, ktere automaticky promapuji element anotace na spring xml property beandefinice beanu.
 * 
 * <pre>
 * // definuj vlastni anotaci
 * &#64;Target(ElementType.FIELD)
 * &#64;Retention(RetentionPolicy.RUNTIME)
 * &#064;PropertyMapping(name = "name", type = PropertyType.VALUE)
 * public &#64;interface FavoriteBean {}
 * 
 * // definuj vlastni anotaci REF
 * &#64;Target(ElementType.FIELD)
 * &#64;Retention(RetentionPolicy.RUNTIME)
 * &#064;PropertyMapping(name = "ref", type = PropertyType.REF)
 * public &#64;interface FavoriteRef {}
 * 
 * // definuj vlastni anotaci LIST
 * &#64;Target(ElementType.FIELD)
 * &#64;Retention(RetentionPolicy.RUNTIME)
 * &#064;PropertyMapping(name = "ref", type = PropertyType.LIST, attrs = { @Attr(name="list-class", value="java.lang.String") })
 * public &#64;interface FavoriteStrings {}
 * </pre>
 * 
 *  
 */
@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface PropertyMapping {
	
	String name();
	
	PropertyType type() default PropertyType.VALUE;
	
	Attr[] attrs() default {};
	
	/**
	 * Extra attributes copied as name and value onto the generated element, for example list-class
	 * on a LIST mapping.
	 */
	@interface Attr {
		String name();
		String value();
	}
	
	public enum PropertyType {
		VALUE, TYPE, REF, BEAN, LIST, MAP;
	}
	
}
