package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.messages.Messages;

/**
 * BeanAction
 * 
 * @param <B>
 */
public interface BeanAction<B extends SimpleBean> extends Action<B> {

	/**
	 * Process BeanAction
	 * 
	 * @param context
	 * @param bean
	 * @param arguments
	 * @param messages
	 * @return boolean
	 */
	boolean process(BeanContextApi<B> context, B bean, String[] arguments, Messages messages);

}
