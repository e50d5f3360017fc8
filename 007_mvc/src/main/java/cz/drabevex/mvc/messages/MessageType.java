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
	success
}
