package cz.drabevex.mvc.messages;

/** Základní rozhraní kombinující Message a argumenty pro formátování. */
public interface RawMessage extends Message
{
	/** @return parametry pro message formatter (metoda format() ) */
	Object[] getMessageArgs();
}
