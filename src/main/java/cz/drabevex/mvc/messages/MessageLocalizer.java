/*
 * Maps a message to a formatted Message; Messages.format takes one of these.
 */
package cz.drabevex.mvc.messages;

/** Rozhraní pro lokalizační funkcionalitu specializované na Message. */
public interface MessageLocalizer
{
	Message format(Message message);
}
