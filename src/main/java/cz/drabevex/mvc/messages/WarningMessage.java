/*
 * WARNING-level AbstractMessage; each constructor passes WARNING and the key, plus either message
 * arguments or a localized flag.
 */
package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter = MVCBeanConverter.class)
public class WarningMessage extends AbstractMessage {

	/**
	 * The explicit empty array selects the varargs constructor, giving a message with no
	 * arguments.
	 */
	public WarningMessage(final String msgKey) {
		this(msgKey, new Object[0]);
	}
	/**
	 * Overload resolution prefers this for a lone boolean: new WarningMessage("k", true) sets
	 * localized rather than passing true as an argument.
	 */
	public WarningMessage(final String msgKey, boolean localized) {
    super(WARNING, msgKey, localized);
  }
  public WarningMessage(final String msgKey, Object... args) {
		super(WARNING, msgKey, args);
	}
}
