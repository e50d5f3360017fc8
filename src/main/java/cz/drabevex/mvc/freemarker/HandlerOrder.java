package cz.drabevex.mvc.freemarker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *         <p>
 *         Define order when multiple handlers match request mapping
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface HandlerOrder {

    /** Set the order value for this handler bean. */
    int value();

    boolean primary() default false;

}
