package cz.drabevex.mvc.js.lib;

import cz.drabevex.mvc.js.ecma.JSObject;

/**
 * Facade of the browser library Underscore.js, whose global object _ is named U_ here. Only
 * describes the browser's API so that the Java compiles: every test returns false here.
 */
public class Underscore extends JSObject {

	public static Underscore U_;

	public boolean isArray(Object obj) { return false; }
	public boolean isBoolean(Object obj) { return false; }
	public boolean isDate(Object obj) { return false; }
	public boolean isEmpty(Object obj) { return false; }
	public boolean isNull(Object obj) { return false; }
	public boolean isObject(Object obj) { return false; }
	public boolean isString(Object obj) { return false; }
	public boolean isUndefined(Object obj) { return false; }
}
