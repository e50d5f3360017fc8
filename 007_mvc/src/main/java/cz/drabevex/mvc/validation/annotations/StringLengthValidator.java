/*
 * Runtime method annotation giving length bounds, a trim flag that defaults to true, and an error
 * key equal to Validations.STRING_LENGTH_ERROR.
 */
package cz.drabevex.mvc.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface StringLengthValidator {
    public boolean trim() default true;

    // The default of -1 lies below any possible string length.
    public int minLength() default -1;

    public int maxLength() default -1;

    public String key() default "errors.validation.stringLength";

}
