package cz.drabevex.mvc.spring.context;

import cz.drabevex.mvc.spring.SpringBean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Spring bean qualifier for form component classes.
 */
@Target({ ElementType.TYPE, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@SpringBean
@Qualifier
public @interface FormComponent {

	/**
	 * Optional identifications of the component.
	 */
	String[] value() default {};

	/**
	 * Suppress default <i><code>FormComponent</code></i> autowiring mechanism.
	 */
	boolean suppressDefaultAutowire() default false;

}
