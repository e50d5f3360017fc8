/*
 * Base for pluggable property checks; a false result marks the value invalid.
 */
package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.validation.annotations.ValidationParameter;

public abstract class CustomFieldValidator {

	public abstract boolean validateProperty (ValidationParameter[] params, Object bean, String property, String value);
	
}
