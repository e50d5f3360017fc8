package cz.drabevex.mvc.dwr;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.directwebremoting.create.NewCreator;
import org.directwebremoting.extend.Creator;

/**
 * <p>
 * {@link RemoteProxy} is the annotation for java to javascript
 * integration. Annotate your java class with this annotation
 * and methods of that java class will be available to javascript.
 * </p>
 * <p>
 * For example:
 * </p>
 * <pre>
 * public class MyClass 
 * {
 *     &#064;RemoteMethod
 *     public String mySimpleMethod(String input)
 *     {
 *         return "out: " + input;
 *     }
 * 
 *     public void myMethod(String input) 
 *     { 
 *     }
 * }
 * </pre>
 * <p>
 * View your javascript:
 * <pre>
 * &lt;script type="text/javascript"&gt;
 * var remoteObjectName = {};
 * remoteObjectName.mySimpleMethod = function ( input0, callback ) {
 * </pre>
 * <p>
 * For more details see: {@link org.directwebremoting.annotations.RemoteProxy}.
 * </p>
 *
 */
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface RemoteProxy {
	
	/**
	 * <p>
	 * The name of the property to use to represent this java object in javascript.
	 * <p>
	 * According to DWR guidelines the name part of the {@link RemoteProxy} should be
	 * unique, but this does not have to be enforced by DWR.
	 */
	String name() default "";
	
	/**
	 * <p>
	 * The name of the {@link Creator} class to handle object
	 * creation.
	 * </p>
	 */
	Class<? extends Creator> creator() default NewCreator.class;
	
	/**
	 * <p>
	 * Optional list of {@link Param}.
	 * </p>
	 */
	Param[] creatorParams() default {};
	
	/**
	 * <p>
	 * The local object to which the javascript code is bound; that is,
	 * what scope should be used to create a new javascript object.
	 * </p>
	 */
	ScriptScope scope() default ScriptScope.PAGE;
	
}
