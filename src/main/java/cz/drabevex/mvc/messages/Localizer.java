package cz.drabevex.mvc.messages;

/** Rozhraní pro lokalizační funkcionalitu. */
public interface Localizer
{
	/** Formátuje text dle klíče hlášky a argumentů. */
	String format(String messageKey, Object... args);
}
