package cz.drabevex.mvc.js.ecma;

/**
 * Facade of the browser's DOM Node: the parent of elements, windows, attributes and the other
 * node types. Only describes the browser's API so that the Java compiles.
 */
public class HTMLNode extends JSObject {
	public final String nodeName = null;
}
