/*
 * Warning with the fixed key warnings.concurrent.bean.access, marshalled for DWR by
 * MVCBeanConverter.
 */
package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter = MVCBeanConverter.class)
public class ConcurrentBeanAccessWarning extends WarningMessage {

  public static final String WARNING_MESSAGE = "warnings.concurrent.bean.access";

  /**
   * The user name becomes the message's only argument.
   */
  public ConcurrentBeanAccessWarning(String userName) {
    super(WARNING_MESSAGE, userName);
  }
}
