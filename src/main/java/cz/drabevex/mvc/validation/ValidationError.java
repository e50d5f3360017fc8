package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.messages.ErrorMessage;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * Validační chyba, která nemůže být automaticky diagnostikována. Jmou to například chyby, které jsou výle v logice aplikace, například chybně
 * odvozená kategorie či oprávnění uživatele.
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class ValidationError extends ErrorMessage {

    /**
     * Vytvoří chybovou hlášku.
     * 
     * @param messageKey
     *            klíč lokalizační hlášky
     * @param args
     *            argumenty lokalizační hlášky
     */
    public ValidationError(String messageKey, Object... args) {
        // The arguments fill the localized message identified by messageKey, in the order given.
        super(messageKey, args);
    }
    
}
