package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter = MVCBeanConverter.class)
public class PropertyBindException extends PropertyBindError {

  public static final String ERROR_MESSAGE = "bind.exception";

  /**
   * @param property Nazev parametru, ktery zpusobil chybu.
   * @param t vyjimka - jeji zprava je vlozena do chybove zpravy
   */
  public PropertyBindException(final String property, Throwable t) {
    // The throwable's message is the second argument after the property; a null throwable throws
    // NullPointerException.
    super(ERROR_MESSAGE, property, t.getMessage());
  }
}
