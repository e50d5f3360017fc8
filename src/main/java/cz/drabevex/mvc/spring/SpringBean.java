package cz.drabevex.mvc.spring;

import cz.drabevex.mvc.spring.annotations.Autowire;
import cz.drabevex.mvc.spring.annotations.ConstructorArg;
import cz.drabevex.mvc.spring.annotations.DependencyCheck;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Definice beanu do Spring definice
 * <pre>
 * &#064;SpringBean(id = "visitProfileAction", primary = true)
 * public class VisitProfileManagedBean {}
 * </pre>
 * 
 *  
 * @see Property
 * @see RmiProxy
 */
@Target({ ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface SpringBean {

    // Empty id leaves naming to the code that reads this annotation.
    String id() default "";

    /** Typ bean instance */
    Class<?> type() default Object.class;

    /** Name of the parent bean definition. */
    String parent() default "";

    /** If true, this will made Spring definition abstract=true;
     * This is very helpful for parent Spring definition, which contains common definitions.
     */
    boolean abstractBean() default false;
    
    // DEFAULT leaves lazy-init to the document default, which LazyInitBeanDefinitionDocumentReader
    // sets to true.
    LazyInit lazyInit() default LazyInit.DEFAULT;

    /** Scope Spring bean definice */
    SpringScope scope() default SpringScope.SINGLETON;

    Autowire autowire() default Autowire.DEFAULT;

    /** Jmena beanu, na kterych tento bean zavisi */
    String[] dependsOn() default {};
    
    DependencyCheck dependencyCheck() default DependencyCheck.DEFAULT;

    String initMethod() default "";

    String destroyMethod() default "";

    boolean primary() default false;

    /** Interface, na ktery se vytvori RMI proxy. */
    Class<?> rmi() default Object.class;

    // Processed like a nested Properties list; for a property that can take a collection, one of
    // value, ref, bean, rmi, list or map should be set.
    Property[] properties() default {};

    ConstructorArg[] constructorArgs() default {};
    
}
