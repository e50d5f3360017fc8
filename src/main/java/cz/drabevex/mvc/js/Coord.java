package cz.drabevex.mvc.js;

import cz.drabevex.mvc.js.ecma.JSObject;

/**
 * Rozhraní pro práci s Coord
 */
public class Coord extends JSObject {
	
	/**
	 * Souřadnice x-ová
	 */
	public int x;
	
	/**
	 * Souřadnice y-ová
	 */
	public int y;
	
}
