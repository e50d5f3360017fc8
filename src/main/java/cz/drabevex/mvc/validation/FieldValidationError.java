/*
 * Validation error for a property, holding a message key and its arguments, marked for DWR
 * transfer through MVCBeanConverter.
 */
package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.messages.PropertyBindError;

import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter = MVCBeanConverter.class)
public class FieldValidationError extends PropertyBindError {

	public FieldValidationError(String key, Object... args) {
		super(key, args);
	}
	
}
