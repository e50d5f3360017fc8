package cz.drabevex.mvc.spring;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Definice beanu do Spring nastavuje standardni FactoryBean na definovany interface proxy
 *  
 */
@Target({ ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RmiProxy {

    // Placeholder defaults need rmi.host and rmi.port to be resolved by the context configuration.
    String host() default "${rmi.host}";
    
    String port() default "${rmi.port}";
    
}
