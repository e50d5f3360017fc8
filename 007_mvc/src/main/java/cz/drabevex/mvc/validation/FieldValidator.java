/*
 * Contract for validating one property of a form object, reporting the result as Messages under a
 * key.
 */
package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.messages.Messages;

public interface FieldValidator {
    public Messages validate(Object form, String property, String key);

}
