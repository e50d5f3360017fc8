package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.interfaces.Component;
import cz.drabevex.mvc.messages.Messages;

/**
 * Global validation of a bean using validators for individual properties.
 */
public interface BeanValidatorCallback<B extends SimpleBean> extends Component<B> {

	/**
	 * Validate the beanContext.getBean().
	 */
	public Messages validate(BeanContextApi<B> beanContext, B bean);
}
