package cz.drabevex.mvc.freemarker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *         <p>
 *         Register handler with this annotation
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface HandlerMappings {

    /**
     * Explicitly register handler with this mappings
     *
     * @return mappings array
     */
    String[] value();
}
