/*
 * Warning with the fixed key warnings.simultaneous.modification and no arguments, marshalled for
 * DWR by MVCBeanConverter.
 */
package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter = MVCBeanConverter.class)
public class SimultaneousModificationWarning extends WarningMessage {

  public static final String WARNING_MESSAGE = "warnings.simultaneous.modification";

  public SimultaneousModificationWarning() {
    super(WARNING_MESSAGE);
  }
}
