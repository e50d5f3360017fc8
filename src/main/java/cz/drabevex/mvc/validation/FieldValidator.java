package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.messages.Messages;

/**
 * A null result means the value passed validation.
 */
public interface FieldValidator<B> {

	/**
	 * Validate a property of the value of the bean. Either return a Messages object with warnings or errors or null if OK.
	 */
	public Messages validate (B bean, String property, String newValue);
}
