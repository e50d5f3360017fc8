/*
 * Holds one public, mutable String key and Object value, both null until assigned.
 */
package cz.drabevex.mvc.js.ecma;

public class Pair {
	public String key;
	public Object value;
}
