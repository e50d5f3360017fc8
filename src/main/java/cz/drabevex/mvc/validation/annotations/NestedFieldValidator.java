package cz.drabevex.mvc.validation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Validace ve VO a dalsich vnorenych objektech */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NestedFieldValidator {

}
