/*
 * Runtime method annotation carrying property names, values and an error key that matches
 * Validations.REQUIRED_FIELD_ERROR; property and value have no defaults, so each use must set
 * both.
 */
package cz.drabevex.mvc.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface NotRequiredIfFieldValidator {
    public String key() default "errors.validation.required";

    public String[] property();

    public String[] value();

}
