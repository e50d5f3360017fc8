package cz.drabevex.mvc.js;

/**
* Abstrakce screenu
*/
public class Screen extends JSObject {
	/**
	 * Šířka screenu
	 */
	public int width;
	/**
	 * Výška screenu
	 */
	public int height;
}
