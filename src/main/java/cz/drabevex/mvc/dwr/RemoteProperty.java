package cz.drabevex.mvc.dwr;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Marks a field or method as a property that can be marshalled
 * across the wire.
 * </p>
 * For example:
 * <pre>
 * enum Status {
 *  &#064;RemoteProperty
 *  OPEN,
 *  &#064;RemoteProperty
 *  CLOSED
 * }
 * </pre>
 * <p>
 * For more details see: {@link org.directwebremoting.annotations.RemoteProperty}.
 * </p>
 * 
 */
@Target(value = { ElementType.FIELD, ElementType.METHOD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface RemoteProperty {
}
