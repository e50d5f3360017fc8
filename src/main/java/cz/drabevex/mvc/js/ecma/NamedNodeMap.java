/*
 * Declares lookup, removal and storage of nodes by name, namespace or index, with each method
 * returning null.
 */
package cz.drabevex.mvc.js.ecma;

/**
 * Collection of nodes that can be accessed by name or by index.
 * */
public class NamedNodeMap extends JSObject {

	/**
	 * These methods carry no access modifier, so only classes in cz.drabevex.mvc.js.ecma can call them.
	 */
	HTMLNode getNamedItem(String name) { return null; }

	HTMLNode getNamedItemNS(String namespaceURI, String localName) { return null; }

	HTMLNode item(int index) { return null; }

	HTMLNode removeNamedItem(String name) { return null; }
	
	HTMLNode removeNamedItemNS(String namespaceURI, String localName) { return null; }
	
	HTMLNode setNamedItem(HTMLNode arg) { return null; }
	
	HTMLNode setNamedItemNS(HTMLNode arg) { return null; }
}
