package cz.drabevex.mvc.validation;

/**
 * Context validator for entire form object
 */
public interface BeanContextValidator<B> extends BeanValidatorCallback<B> {

}
