/*
 * Warning-level message with the fixed key errors.bean.creation.denied and no arguments,
 * marshalled for DWR by MVCBeanConverter.
 */
package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter = MVCBeanConverter.class)
public class BeanCreationDeniedError extends WarningMessage {

  public static final String ERROR_MESSAGE = "errors.bean.creation.denied";

  public BeanCreationDeniedError() {
    super(ERROR_MESSAGE);
  }
}
