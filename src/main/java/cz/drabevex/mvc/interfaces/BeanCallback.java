package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.messages.Messages;

/**
 * Zpětné vyvolání beanu
 *
 * @param <B>
 */
public interface BeanCallback<B extends SimpleBean> extends Component<B> {

	/**
	 * process callback
	 * 
	 * @param context
	 * @param bean
	 * @param messages
	 * @return boolean
	 */
	boolean process(BeanContextApi<B> context, B bean, Messages messages);

}
