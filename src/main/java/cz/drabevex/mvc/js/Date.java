package cz.drabevex.mvc.js;

/**
 * Rozhraní datumového objektu
 */
public class Date extends JSObject {
	
	//------------------------------------------------------------------------------------------
	// Date functions
	//------------------------------------------------------------------------------------------
	
	/**
	 * Vrátí čas ve stringu
	 */
	public String getTime() {
		// Declared as String although a JavaScript getTime yields milliseconds as a number.
		return null;
	}
		
	//------------------------------------------------------------------------------------------
	// Date static functions
	//------------------------------------------------------------------------------------------
	
	/**
	 * Vrátí datum ve specifikovaném formátu
	 */
	public static String print(String str) {
		// Static and always null in Java; the format string is not interpreted here.
		return null;
	}
	
	/**
	 * Parsuje datum ze zadaného formátu
	 */
	public static String parseDate(String str, String pattern) {
		// Returns String rather than a Date, and null in Java.
		return null;
	}
	
	//------------------------------------------------------------------------------------------
}
