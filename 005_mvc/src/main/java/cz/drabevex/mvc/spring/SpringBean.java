/*
 * Marks a type, readable at runtime, with the settings of a Spring bean definition: identity,
 * parent, abstract flag, scope, autowiring, lifecycle method names, nested properties and
 * constructor arguments.
 */
package cz.drabevex.mvc.spring;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SpringBean {
	
	String id() default "";
	
	String type() default "";
	
	String parent() default "";
	
	boolean abstractBean() default false;
	
	SpringScope scope() default SpringScope.SINGLETON;
	
	/**
	 * Vychozi je Autowire#NO.
	 */
	Autowire autowire() default Autowire.NO;
	
	String initMethod() default "";
	
	String destroyMethod() default "";
	
	/**
	 * Object.class is the default because an annotation member of type Class cannot default to
	 * null.
	 */
	Class<?> rmi() default Object.class;
	
	Property[] properties() default {};
	
	ConstructorArg[] constructorArgs() default {};
}
