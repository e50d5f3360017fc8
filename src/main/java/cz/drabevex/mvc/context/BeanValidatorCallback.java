/*
 * Validation hook that inspects a bean within its context and returns the resulting Messages.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.services.ModuleBeanTemplate;

public interface BeanValidatorCallback<B> extends Component, ModuleBeanTemplate<B> {
  public Messages validate(BeanContextApi<B> api, B bean);
}
