/*
 * Holds one displayable message as a type, a key or text, a localized flag and formatting
 * arguments, all set once through the protected constructor that the typed subclasses call. The
 * getters return the stored values as they are, so getMessageArgs hands back the same array that
 * was passed in.
 */
package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.bean.core.Immutable;

/** Základní třída pro zobrazitelnou hlášku vygenerovanou na základě kódu hlášky {@link #getText()} a argumentů {@link #getMessageArgs()}
 * Základ pro odvozené třídy {@link InfoMessage}, {@link WarningMessage} , {@link ErrorMessage}
 */
@Immutable
public class BaseMessage implements RawMessage
{
	private final MessageType type;
	private final String messageText;
	private final Object[] messageArgs;
	private final boolean localized;
	
	/** @param msgKey - MessageKey
	 * @param args - parametry pro message formatter (metoda format() )
	 * @param localized - pokud true, je text hlášky již lokalizovaný
	 */
	protected BaseMessage(MessageType type, String msgKey, boolean localized, Object[] args)
	{
		this.type = type;	
		this.localized = localized;
		// msgKey is stored as the message text unchanged, so nothing is looked up here; whether it
		// is a key or ready text depends only on the localized flag.
		this.messageText = msgKey;
		this.messageArgs = args;
	}
	
	@Override
	public MessageType getType()
	{
		return type;		
	}
	
	@Override
	public String getText()
	{
		return messageText;
	}
	
	@Override
	public boolean isLocalized()
	{
		return localized;
	}
	
	@Override
	public Object[] getMessageArgs()
	{
		return messageArgs;
	}
		
}
