/*
 * INFO-level AbstractMessage; each constructor passes INFO and the key, plus either message
 * arguments or a localized flag.
 */
package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter = MVCBeanConverter.class)
public class InfoMessage extends AbstractMessage {

	/**
	 * The explicit empty array selects the varargs constructor, giving a message with no
	 * arguments.
	 */
	public InfoMessage(final String msgKey) {
		this(msgKey, new Object[0]);
	}
  /**
   * Overload resolution prefers this for a lone boolean: new InfoMessage("k", false) sets
   * localized rather than passing false as an argument.
   */
  public InfoMessage(final String msgKey, boolean localized) {
    super(INFO, msgKey, localized);
  }
  public InfoMessage(final String msgKey, Object... args) {
		super(INFO, msgKey, args);
	}
}
