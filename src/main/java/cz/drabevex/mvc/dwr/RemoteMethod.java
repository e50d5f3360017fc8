package cz.drabevex.mvc.dwr;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Any method annotated with this annotation can be called
 * from javascript.
 * </p>  
 * <p>
 * For example,
 * <pre>
 * &#064;RemoteMethod
 * public String mySimpleMethod(String input)
 * {
 *     return "out: " + input;
 * }
 * </pre>
 * and in javascript:
 * <pre>
 * &lt;script type="text/javascript"&gt;
 * var remoteObjectName = {};
 * remoteObjectName.mySimpleMethod = function ( input0, callback ) {
 * </pre>
 * </p>
 * For more details see: {@link org.directwebremoting.annotations.RemoteMethod}.
 * 
 */
@Target(value = { ElementType.METHOD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface RemoteMethod {
}
