package cz.drabevex.mvc.js;

/**
 * Reprezentace chybové hlášky
 */
public class Message extends JSObject {
	/**
	 * Typ hlášky
	 */
	public String type;
	/**
	 * Název typu hlášky
	 */
	public String typeName;
	/**
	 * Text chybové hlášky
	 */
	public String text;
	/**
	 * Validovaná vlastnost
	 */
	public String property;
}
