/*
 * Runtime method annotation giving a time pattern, bounds as strings and an error key equal to
 * Validations.TIME_RANGE_ERROR.
 */
package cz.drabevex.mvc.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface TimeValidator {
    // The default pattern has two-digit hour and minute fields separated by a colon.
    public String pattern() default "HH:mm";

    public String max() default "";

    public String min() default "";

    public String key() default "errors.validation.timeRange";

}
