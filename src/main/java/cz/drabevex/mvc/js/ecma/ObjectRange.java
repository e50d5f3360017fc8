/*
 * Declares a range over T from start to end, optionally exclusive, whose constructors store
 * nothing.
 */
package cz.drabevex.mvc.js.ecma;

public class ObjectRange <T> extends Enumerable <T> {

	public ObjectRange (T start, T end) {
		
	}
	
	public ObjectRange (T start, T end, boolean exclusive) {
		
	}
	
}
