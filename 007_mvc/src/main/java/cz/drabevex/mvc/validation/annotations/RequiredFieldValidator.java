/*
 * Runtime method annotation holding an error key and a list of Condition entries, each naming a
 * property with optional equalTo and notEqualTo strings.
 */
package cz.drabevex.mvc.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiredFieldValidator {
    public Condition[] value() default {};

    public String key() default "errors.validation.required";

    public static enum Cond {
        AND, OR
    };

    public static @interface Condition {
        /**
         * The combinator defaults to OR when a condition does not set it.
         */
        public Cond cond() default Cond.OR;

        public String property();

        public String equalTo() default "";

        public String notEqualTo() default "";

    }

}
