/*
 * Declares two empty methods for clearing a text selection.
 */
package cz.drabevex.mvc.js.ecma;

/**
 * States what text has been selected by the user
 */
public class TextSelection extends JSObject {
	
	public void empty () {}
	
	public void removeAllRanges () {}
	
}
