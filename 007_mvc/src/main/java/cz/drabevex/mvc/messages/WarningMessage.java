/*
 * Builds messages fixed to the warning type from a key alone, a key with a localized flag, or a
 * key with formatting arguments.
 */
package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.bean.core.Immutable;

/** Defaultní varovná hláška. Pro zobrazení informační zprávy {@link InfoMessage} */
@Immutable
public class WarningMessage extends BaseMessage
{
	/** @param msgKey - MessageKey */
	public WarningMessage(String msgKey)
	{
		// NO_ARGS matches Object..., not boolean, so this delegates to the varargs constructor:
		// the message is unlocalized and has zero arguments.
		this(msgKey, Messages.NO_ARGS);
	}
	
	/** @param msgKey - MessageKey
	 * @param localized - pokud true, je text hlášky již lokalizovaný
	 */
	public WarningMessage(String msgKey, boolean localized)
	{
		super(MessageType.warning, msgKey, localized, Messages.NO_ARGS);
	}
	
	/** @param msgKey - MessageKey
	 * @param args - parametry pro message formatter (metoda format() )
	 */
	public WarningMessage(String msgKey, Object ... args)
	{
		// When arguments are supplied, localized is always false.
		super(MessageType.warning, msgKey, false, args);
	}
}
