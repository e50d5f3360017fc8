/*
 * Named action on a list page, given the selected row ids and a Messages sink.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.services.ModuleBeanTemplate;

public interface ListAction<B> extends Action, ModuleBeanTemplate<B> {
	public boolean process(ListContextApi<B> api, String[] rowIds, Messages msg);
}
