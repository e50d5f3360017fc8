package cz.drabevex.mvc.spring.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SpringBean.
 */
@Target({ ElementType.TYPE, ElementType.FIELD, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface SpringBean {

	/**
	 * Identifier of the bean.
	 */
	String id() default "";

	/**
	 * Class name.
	 */
	Class<?> type() default Object.class;

	/**
	 * Name for parent of this bean.
	 */
	String parent() default "";

	/**
	 * Boolean flag to mark bean abstract.
	 */
	boolean abstractBean() default false;

	/**
	 * Lazy init.
	 */
	LazyInit lazyInit() default LazyInit.DEFAULT;

	/**
	 * Scope.
	 */
	SpringScope scope() default SpringScope.DEFAULT;

	/**
	 * Autowire.
	 */
	Autowire autowire() default Autowire.DEFAULT;

	/**
	 * Init method.
	 */
	String initMethod() default "";

	/**
	 * Destroy method.
	 */
	String destroyMethod() default "";

	/**
	 * Depends on.
	 */
	String[] dependsOn() default {};

	/**
	 * Dependency check.
	 */
	DependencyCheck dependencyCheck() default DependencyCheck.DEFAULT;

	/**
	 * Primary.
	 */
	boolean primary() default false;

	/**
	 * Declare this bean as RMI bean service.
	 */
	Class<?> rmi() default Object.class;

	/**
	 * Set properties.
	 */
	Property[] properties() default {};

	/**
	 * Set constructor arguments.
	 */
	ConstructorArg[] constructorArgs() default {};

}
