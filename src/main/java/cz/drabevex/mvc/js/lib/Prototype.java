package cz.drabevex.mvc.js.lib;

import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;

/**
 * Facade of the browser library Prototype.js: the class objects that its Class.create makes. Only
 * describes the browser's API so that the Java compiles.
 */
public class Prototype {

	/**
	 * A class made by Class.create. Its prototype (JSObject.prototype, again a Klass) has the
	 * class's constructor function.
	 */
	public static class Klass extends JSObject {
		public final Function constructor = null;
	}
}
