/*
 * Contract for a pluggable single-property check that passes or fails as a boolean.
 */
package cz.drabevex.mvc.validation;

import java.util.Map;

public interface CustomFieldValidator {
    public boolean validateProperty(Map<String, String> parameters, Object propertyValue, String property, String key);

}
