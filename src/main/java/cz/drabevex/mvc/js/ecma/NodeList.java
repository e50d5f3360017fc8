/*
 * Declares an indexed node list whose length is the constant 0 and whose item returns null.
 */
package cz.drabevex.mvc.js.ecma;

/**
 * An unmodifiable collection used in the DOM to represent collections of nodes.
 */
public class NodeList extends JSObject {

	public final int length = 0;

	public HTMLNode item(int index) { return null; }

}
