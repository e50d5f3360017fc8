/*
 * Declares key-based setItem, getItem and removeItem; getItem and removeItem infer T from the
 * assignment target and return null, and setItem stores nothing.
 */
package cz.drabevex.mvc.js.ecma;

/**
 * The JavaScript global sessionStorage and localStorage properties, which can be accessed via the Window interface, allow you to access a Storage object for the current origin.
 */
public class Storage extends JSObject {
	
	public void setItem (String key, Object val) {}
	public <T> T removeItem (String key) { return null; }
	public <T> T getItem (String key) { return null; }

}
