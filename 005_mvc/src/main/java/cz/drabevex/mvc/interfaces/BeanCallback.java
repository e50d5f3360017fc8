/*
 * A Component called with a bean context, the bean and Messages, returning a boolean.
 */
package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.bean.SimpleBean;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.messages.Messages;

public interface BeanCallback<B extends SimpleBean> extends Component<B> {

    boolean process(BeanContextApi<B> context, B bean, Messages messages);
}
