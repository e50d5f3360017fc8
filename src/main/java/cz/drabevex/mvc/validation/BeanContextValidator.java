package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.bean.core.SimpleBean;

/**
 * Context validator for entire form object
 */
public interface BeanContextValidator<B extends SimpleBean> extends BeanValidatorCallback<B> {

}
