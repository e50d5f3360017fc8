/*
 * Validation warning for a property, holding a message key and its arguments, marked for DWR
 * transfer through MVCBeanConverter.
 */
package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.messages.PropertyBindWarning;

import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter = MVCBeanConverter.class)
public class FieldValidationWarning extends PropertyBindWarning {

	public FieldValidationWarning(String key, Object... args) {
		super(key, args);
	}
	
}
