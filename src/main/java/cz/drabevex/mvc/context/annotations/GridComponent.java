/*
 * Runtime marker allowed only on types; as a Qualifier with no attributes, Spring matches
 * candidate beans by whether the annotation is present.
 */
package cz.drabevex.mvc.context.annotations;

import cz.drabevex.mvc.spring.SpringBean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.beans.factory.annotation.Qualifier;

@SpringBean
@Qualifier
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface GridComponent {

}
