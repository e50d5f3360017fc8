package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.messages.Messages;

/**
 * Action pro list
 * 
 * @param <B>
 */
public interface ListAction<B> extends Action<B> {

	/**
	 * process callback
	 * 
	 * @param context
	 * @param arguments
	 * @param messages
	 * @return boolean
	 */
	boolean process(ListContextApi<B> context, String[] arguments, Messages messages);

}
