/*
 * Base object type for JSNumber, JSString, JSDate, JSMath and History, with static helpers for
 * JSON conversion, property copying and type tests, plus inspect and initialize overloads taking
 * zero to four arguments.
 */
package cz.drabevex.mvc.js;

public class JSObject extends Javascript{
	/**return the object into a JSON string*/
	public static String toJSON(Object o){return null;}
	
	/**Returns a string representation of the object. */
	public String inspect() {return null;}
	
	/**The Object.extend(destination, source) method copy all properties from the source to the destination object.*/
	public static void extend(Object destination, Object source){}

	/**
	 * Each type predicate returns false for every argument, including null, so any branch guarded
	 * by one of them is skipped.
	 */
	public static boolean isNumber(Object o){return false;}
	public static boolean isString(Object o){return false;}
	public static boolean isUndefined(Object o){return false;}
	public static boolean isHash(Object o){return false;}
	public static boolean isFunction(Object o){return false;}
	public static boolean isArray(Object o){return false;}

	/** Checks if the object contains an HTML element or an HTML element wrapped with extender (Extend) */
	public static boolean isElement(Object o){return false;}
	
	/**
	 * The initialize overloads take untyped Object arguments and do nothing.
	 */
	public void initialize(){}
	public void initialize(Object a1){}
	public void initialize(Object a1, Object a2){}
	public void initialize(Object a1, Object a2, Object a3){}
	public void initialize(Object a1, Object a2, Object a3, Object a4){}
}
