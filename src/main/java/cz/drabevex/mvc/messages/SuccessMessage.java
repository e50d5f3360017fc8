/*
 * SUCCESS-level AbstractMessage; each constructor passes SUCCESS and the key, plus either message
 * arguments or a localized flag.
 */
package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter = MVCBeanConverter.class)
public class SuccessMessage extends AbstractMessage {

  /**
   * The explicit empty array selects the varargs constructor, giving a message with no arguments.
   */
  public SuccessMessage(final String msgKey) {
    this(msgKey, new Object[0]);
  }
  /**
   * Overload resolution prefers this for a lone boolean: new SuccessMessage("k", true) sets
   * localized rather than passing true as an argument.
   */
  public SuccessMessage(final String msgKey, boolean localized) {
    super(SUCCESS, msgKey, localized);
  }
  public SuccessMessage(final String msgKey, Object... args) {
    super(SUCCESS, msgKey, args);
  }
}
