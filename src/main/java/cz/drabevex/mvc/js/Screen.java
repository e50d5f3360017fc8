package cz.drabevex.mvc.js;

import cz.drabevex.mvc.js.ecma.JSObject;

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
