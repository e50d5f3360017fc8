/*
 * Attaches one required string value to a class or interface; RUNTIME retention lets reflection
 * read it.
 */
package cz.drabevex.mvc.bean.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotace označuje, čím je daná třída vybírána.
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface ChoosedBy {
    String value();
}
