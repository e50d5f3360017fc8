package cz.drabevex.mvc.messages;

/** Rozhraní pro zprávy navázané na údaj (fieldName) ve formuláři. */
public interface FieldMessage extends Message
{
	/** Property, které se hláška týká. */
	String getProperty();
}
