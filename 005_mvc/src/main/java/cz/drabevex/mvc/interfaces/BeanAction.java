/*
 * An Action run on a single bean, taking its context, string arguments and Messages and returning
 * a boolean.
 */
package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.bean.SimpleBean;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.messages.Messages;

public interface BeanAction<B extends SimpleBean> extends Action<B> {

    boolean process(BeanContextApi<B> context, B bean, String[] args, Messages messages);
}
