package cz.drabevex.mvc.js;

/**
 * Reprezentace mapy HTML node elementů
 * - instaces jdou získat z vlastností uzlů DOM stromu (např. Element.attributes)
 */
public class NamedNodeMap extends JSObject {
	/**
	 * Získej uzel mapy podle jména
	 */
	HTMLNode getNamedItem(String name) { return null; }
	/**
	 * Získej uzel mapy podle jména v prostoru jmen
	 */
	HTMLNode getNamedItemNS(String namespaceURI, String localName) { return null; }
	/**
	 * Získjej uzel podle indexu v mapě
	 */
	HTMLNode item(int index) { return null; }
	/**
	 * Odstraň uzel z mapy podle jména
	 */
	HTMLNode removeNamedItem(String name) { return null; }
	/**
	 * Odstraň uzel z mapy podle jména v prostoru jmen
	 */
	HTMLNode removeNamedItemNS(String namespaceURI, String localName) { return null; }
	/**
	 * Přidej uzel do mapy
	 */
	HTMLNode setNamedItem(HTMLNode arg) { return null; }
	/**
	 * Přidej uzel do mapy do prostoru jmen
	 */
	HTMLNode setNamedItemNS(HTMLNode arg) { return null; }
}
