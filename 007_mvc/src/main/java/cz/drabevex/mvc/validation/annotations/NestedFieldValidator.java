/*
 * Groups several RequiredFieldValidator annotations on one method and is read at runtime; the
 * default empty array holds none.
 */
package cz.drabevex.mvc.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface NestedFieldValidator {
    public RequiredFieldValidator[] value() default {};

}
