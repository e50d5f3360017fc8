package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * Chyba v případě nevyplněného požadovaného pole.
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class RequiredFieldError extends FieldValidationError {

    /**
     * This has the same value as Validations.REQUIRED_FIELD_ERROR.
     */
    public static final String ERROR_MESSAGE = "errors.validation.required";

    /**
     * @param propertyName
     *            cesta k nestavené vlastnosti
     */
    public RequiredFieldError(String propertyName) {
        super(ERROR_MESSAGE, propertyName);
    }

    /**
     * @param propertyName
     *            cesta k nestavené vlastnosti
     * @param message
     *            klíč vlastní zprávy
     */
    public RequiredFieldError(String propertyName, String message) {
        // The argument order is the reverse of the superclass constructor: the property name comes
        // first here, and the message key second.
        super(message, propertyName);
    }

}
