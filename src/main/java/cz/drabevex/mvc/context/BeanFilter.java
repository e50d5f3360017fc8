/*
 * Named filter action for list pages, typed by the ListFilter subtype F. init receives the list
 * context and the filter object. process also receives the submitted string values and a Messages
 * sink.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.filters.core.ListFilter;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.services.ModuleBeanTemplate;

public interface BeanFilter<B, F extends ListFilter> extends Action, ModuleBeanTemplate<B> {
	void init(ListContextApi<B> api, F filter);

	boolean process(ListContextApi<B> api, F filter, String[] values, Messages msg);
}
