package cz.drabevex.mvc.spring;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Univerzalni set anotaci pro definici zadane inicializace property beanu.
 * 
 * <p/>
 * Snadne nastaveni nested property a indexed property.
 * 
 * <pre>
 * &#64;Setter
 * &#64;Properties({
 *     &#64;Property(name="myCars[0].name", value="BMW"),
 *     &#64;Property(name="myCars[1].name", value="Ferari"),
 *     &#64;Property(name="myCars[2].name", value="Trabant")
 * })
 * public class TestBean {
 *     private List<Car> myCars; 
 * }
 * </pre>
 * 
 *  
 * @see cz.drabevex.mvc.spring.Property
 * @see cz.drabevex.mvc.spring.SpringBean#properties()
 */
@Target({ ElementType.TYPE, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Properties {

    // Entries are applied in order, so a later one for the same property name takes effect last.
    Property[] value() default {};

}
