/*
 * Named action run against one bean of type B, given string parameters and a Messages sink,
 * answering with a boolean.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.services.ModuleBeanTemplate;

public interface BeanAction<B> extends Action, ModuleBeanTemplate<B> {
	public final static String ACTION_DATA = "__ACTION_DATA__"; 

	/**
	 * Receives the context API as well as the bean, so an action can call the context's bean
	 * operations from inside process.
	 */
	boolean process(BeanContextApi<B> api, B bean, String[] params, Messages msg);
}
