package cz.drabevex.mvc.dwr;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * {@link GlobalFilter} will be applied for all the {@link RemoteProxy}s
 * for which are not specified local {@link Filter}s.
 * This adds a {@link GlobalFilter} to your DWR application.
 * </p>
 * If there are multiple global filters, all of them are applied
 * in the order in which they are discovered. Ordinarily you might
 * expect that order to be the same one in which they are listed in
 * the web.xml - but I wouldn't rely on it.
 * 
 * For more details see: {@link org.directwebremoting.annotations.GlobalFilter}.
 * 
 */
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface GlobalFilter {
	
	/**
	 * Optional list of {@link Param}.
	 */
	Param[] params() default {};
	
}
