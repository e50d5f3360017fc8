/*
 * Indexed element collection: item(index) returns an Element, and length is final.
 */
package cz.drabevex.mvc.js.ecma;

public class ElementList extends JSObject {
    public final int length = 0;
    public Element item(int index) {
    	return null;
    }
}
