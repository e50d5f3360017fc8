package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.messages.PropertyBindError;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * Chyba v typové validaci polí z formuláře.
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class TypeCheckError extends PropertyBindError {

    /**
     * Every type error shares this key. The expected type is passed as an argument label key, e.g.
     * "label.int".
     */
    public static final String ERROR_MESSAGE = "errors.type.mismatch";

    /**
     * @param property
     *            chybné pole
     */
    public TypeCheckError(String property) {
        super(ERROR_MESSAGE, property);
    }

    /**
     * @param property
     *            chybné pole
     * @param type
     *            klíč označující očekávaný typ
     */
    public TypeCheckError(String property, Object type) {
        // type is passed as a message argument, not as the key.
        super(ERROR_MESSAGE, property, type);
    }
}
