/*
 * Adds the display type and the key text to what Localizable already declares.
 */
package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.bean.core.Localizable;

/** Základní rozhraní pro message informace (text hlášky, typ zobrazení....). */
public interface Message extends Localizable
{
	MessageType getType();
	
	/** MessageKey */
	String getText();	
}
