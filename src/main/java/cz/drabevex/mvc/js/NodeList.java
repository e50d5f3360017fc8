package cz.drabevex.mvc.js;

/**
 * Reprezentace read-only indexované kolekce HTML elementů
 */
public class NodeList extends JSObject {
	/**
	 * Délka skupiny
	 */
	public final int length = 0;
	/**
	 * Vrati N-tý uzel
	 */
	public HTMLNode item(int index) { return null; }
}
