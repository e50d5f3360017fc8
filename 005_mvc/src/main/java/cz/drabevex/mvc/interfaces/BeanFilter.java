/*
 * An Action on a list context with a ListFilter: init takes the context and filter, and process
 * also takes string arguments and Messages.
 */
package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.context.ListContextApi;
import cz.drabevex.mvc.filters.ListFilter;
import cz.drabevex.mvc.messages.Messages;

public interface BeanFilter<B, F extends ListFilter> extends Action<B> {

    boolean process(ListContextApi<B> context, F filter, String[] args, Messages messages);

    void init(ListContextApi<B> context, F filter);
}
