/*
 * Attribute-free marker for types, kept at runtime; because it is a Qualifier, Spring can match
 * injection points and beans by its presence alone.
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
public @interface FormComponent {

}
