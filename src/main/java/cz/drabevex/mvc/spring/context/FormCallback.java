package cz.drabevex.mvc.spring.context;

import cz.drabevex.mvc.spring.SpringBean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Qualifier for form callback beans.
 */
@SpringBean
@Qualifier
@Target({ ElementType.TYPE, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface FormCallback {

    /** Constant <code>MODULES_KEY="modules"</code> */
    public final static String MODULES_KEY = "modules";

    /**
     * Names to be registered.
     */
    String[] value() default {};

    /**
     * Per module mappings.
     */
    Mapping[] modules() default {};

    /**
     * The mapping between module name/bean and properties.
     */
    @interface Mapping {

        /**
         * Module name.
         */
        String moduleName() default "";

        /**
         * Module bean.
         */
        Class<?> moduleBean() default Object.class;

        /**
         * Properties to be registered (required).
         */
        String[] properties();
    }

}
