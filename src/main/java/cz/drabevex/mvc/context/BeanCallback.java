/*
 * Hook run with a bean context and its bean, answering with a boolean and filling Messages.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.services.ModuleBeanTemplate;

public interface BeanCallback<B> extends Component, ModuleBeanTemplate<B> {
  boolean process(BeanContextApi<B> api, B bean, Messages msg);
}
