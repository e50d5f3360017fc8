package cz.drabevex.mvc.js;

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
