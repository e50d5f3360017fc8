/*
 * Component that validates an entity of type B together with its bean context and returns the
 * resulting Messages.
 */
package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.interfaces.BeanContextApi;
import cz.drabevex.mvc.interfaces.Component;
import cz.drabevex.mvc.messages.Messages;

public interface BeanValidatorCallback<B> extends Component {

	public Messages validate(BeanContextApi<B> context, B entity);
}
