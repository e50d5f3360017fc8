package cz.drabevex.mvc.js.ecma;

/**
 * Facade of the browser's global JSON object. Only describes the browser's API so that the Java
 * compiles.
 */
public class JSJSON extends JSObject {

	/**
	 * The parse function, to hand to a call such as Array.map.
	 */
	public static Function parse;
}
