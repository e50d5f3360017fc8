/*
 * An Action on a list context taking string arguments and Messages and returning a boolean.
 */
package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.context.ListContextApi;
import cz.drabevex.mvc.messages.Messages;

public interface ListAction<B> extends Action<B> {

    boolean process(ListContextApi<B> context, String[] args, Messages messages);
}
