package cz.drabevex.mvc.bean.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotace hlavniho profilu
 */
@Target(value = { ElementType.ANNOTATION_TYPE })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface BeanProfile {
    /**
     * Typ profilu nastav vlastni anotaci
     *
     * @return hodnota {@link Profile}
     */
    Profile value();

    /**
     * Vlastni definovane jmeno anotace
     *
     * @return jmeno anotace
     */

    String customName() default "";

}
