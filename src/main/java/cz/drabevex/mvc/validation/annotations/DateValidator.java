/*
 * Runtime method annotation giving a date pattern, bounds as strings and an error key equal to
 * Validations.DATE_RANGE_ERROR.
 */
package cz.drabevex.mvc.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface DateValidator {
    // The default pattern has day, month and four-digit year fields separated by dots.
    public String pattern() default "d.M.yyyy";

    public String max() default "";

    public String min() default "";

    public String key() default "errors.validation.dateRange";

}
