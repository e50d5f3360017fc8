/*
 * Builds messages fixed to the success type from a key alone, a key with a localized flag, or a
 * key with formatting arguments.
 */
package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.bean.core.Immutable;

/** Defaultní hláška pro potvrzení úspěchu. */
@Immutable
public class SuccessMessage extends BaseMessage
{
	/** @param msgKey - MessageKey */
	public SuccessMessage(String msgKey)
	{
		// NO_ARGS is an Object[], so the varargs constructor is chosen, giving an unlocalized
		// message with zero arguments.
		this(msgKey, Messages.NO_ARGS);
	}
	
	/** @param msgKey - MessageKey
	 * @param localized - pokud true, je text hlášky již lokalizovaný
	 */
	public SuccessMessage(String msgKey, boolean localized)
	{
		super(MessageType.success, msgKey, localized, Messages.NO_ARGS);
	}
	
	/** @param msgKey - MessageKey
	 * @param args - parametry pro message formatter (metoda format() )
	 */
	public SuccessMessage(String msgKey, Object ... args)
	{
		// Supplying arguments always marks the message as unlocalized.
		super(MessageType.success, msgKey, false, args);
	}
}
