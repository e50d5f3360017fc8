package cz.drabevex.mvc.dwr;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.directwebremoting.AjaxFilter;

/**
 * {@link Filter} that can be used to intercept method
 * call on particular session.
 * 
 * For more details see: {@link AjaxFilter}.
 *
 */
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Filter {
	
	/**
	 * The {@link AjaxFilter} class (must implement {@link AjaxFilter}).
	 */
	Class<? extends AjaxFilter> type();
	
	/**
	 * Optional list of {@link Param}.
	 */
	Param[] params() default {};
	
}
