/*
 * Four display kinds; each message subclass fixes one of them.
 */
package cz.drabevex.mvc.messages;

/** Typ vygenerovaného zobrazení */
public enum MessageType
{
	info,
	warning,
	error,
	success;

	/** Typ podle starého číselného kódu (0 info, 1 warning, 2 error, 3 success). */
	public static MessageType valueOf(int type)
	{
		return values()[type];
	}
}
