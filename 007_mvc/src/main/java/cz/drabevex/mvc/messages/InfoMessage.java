/*
 * Builds messages fixed to the info type from a key alone, a key with a localized flag, or a key
 * with formatting arguments.
 */
package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.bean.core.Immutable;

/** Defaultní informační hláška. */
@Immutable
public class InfoMessage extends BaseMessage
{
	/** @param msgKey - MessageKey */
	public InfoMessage(String msgKey)
	{
		// NO_ARGS matches Object..., so the varargs constructor runs, giving an unlocalized
		// message with zero arguments.
		this(msgKey, Messages.NO_ARGS);
	}
	
	/** @param msgKey - MessageKey
	 * @param localized - pokud true, je text hlášky již lokalizovaný
	 */
	public InfoMessage(String msgKey, boolean localized)
	{
		super(MessageType.info, msgKey, localized, Messages.NO_ARGS);
	}
	
	/** @param msgKey - MessageKey
	 * @param args - parametry pro message formatter (metoda format() )
	 */
	public InfoMessage(String msgKey, Object ... args)
	{
		super(MessageType.info, msgKey, false, args);
	}
}
