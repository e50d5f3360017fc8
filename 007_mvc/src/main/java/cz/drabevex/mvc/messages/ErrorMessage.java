/*
 * Builds messages fixed to the error type from a key alone, a key with a localized flag, or a key
 * with formatting arguments.
 */
package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.bean.core.Immutable;

/** Defaultní chybová hláška. */
@Immutable
public class ErrorMessage extends BaseMessage
{
	/** @param msgKey - MessageKey */
	public ErrorMessage(String msgKey)
	{
		// NO_ARGS is an Object[], so this call picks the varargs constructor: the result is not
		// localized and has zero arguments.
		this(msgKey, Messages.NO_ARGS);
	}
	
	/** @param msgKey - MessageKey
	 * @param localized - pokud true, je text hlášky již lokalizovaný
	 */
	public ErrorMessage(String msgKey, boolean localized)
	{
		super(MessageType.error, msgKey, localized, Messages.NO_ARGS);
	}
	
	/** @param msgKey - MessageKey
	 * @param args - parametry pro message formatter (metoda format() )
	 */
	public ErrorMessage(String msgKey, Object ... args)
	{
		// Messages with arguments are always treated as unlocalized keys.
		super(MessageType.error, msgKey, false, args);
	}
}
