/*
 * ERROR-level AbstractMessage; each constructor passes ERROR and the key, plus either message
 * arguments or a localized flag.
 */
package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter = MVCBeanConverter.class)
public class ErrorMessage extends AbstractMessage {

	/**
	 * The explicit empty array selects the varargs constructor, giving a message with no
	 * arguments.
	 */
	public ErrorMessage(final String msgKey) {
		this(msgKey, new Object[0]);
	}
	/**
	 * Overload resolution prefers this for a lone boolean: new ErrorMessage("k", true) sets
	 * localized rather than passing true as an argument.
	 */
	public ErrorMessage(final String msgKey, boolean localized) {
    super(ERROR, msgKey, localized);
  }
	public ErrorMessage(final String msgKey, Object... args) {
		super(ERROR, msgKey, args);
	}
}
