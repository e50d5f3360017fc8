/*
 * Adds no members: a BeanValidatorCallback under a distinct type name.
 */
package cz.drabevex.mvc.context;

public interface BeanContextValidator<B> extends BeanValidatorCallback<B> {

}
