package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.filters.core.ListFilter;
import cz.drabevex.mvc.messages.Messages;

/**
 * BeanFilter
 * 
 * @param <B>
 * @param <F>
 */
public interface BeanFilter<B, F extends ListFilter> extends Action {

	/**
	 * Init BeanFilter
	 * 
	 * @param context
	 * @param filter
	 */
	void init(ListContextApi<B> context, F filter);

	/**
	 * Process BeanFilter
	 * 
	 * @param context
	 * @param filter
	 * @param arguments
	 * @param messages
	 * @return boolean
	 */
	boolean process(ListContextApi<B> context, F filter, String[] arguments, Messages messages);

}
