package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.messages.Messages;

/**
 * Global validation of a bean using validators for individual properties.
 */
public interface BeanValidator<B extends SimpleBean> extends BeanValidatorCallback<B> {

	/**
	 * Validate a bean of a different class than beanContext.getBean().
	 */
	public void validateBean (String parentProperty, Object bean, Messages messages);
	
}
