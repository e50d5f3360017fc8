package cz.drabevex.mvc.abator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotace definuje vytvoreni sady pouzitych hodnot daneho ciselniku reprezentovane
 * tridou EnumSet.
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.SOURCE)
public @interface AbatorEnumSet {
}
