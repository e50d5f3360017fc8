/*
 * Marks a method for a check done by a named CustomFieldValidator class, with the annotation kept
 * at runtime so it can be read by reflection.
 */
package cz.drabevex.mvc.validation.annotations;

import cz.drabevex.mvc.validation.CustomFieldValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface CustomValidator {
    public Class<? extends CustomFieldValidator> validator();

    public String key();

    public ValidationParameter[] parameters() default {};

    public String[] dependency() default {};

}
