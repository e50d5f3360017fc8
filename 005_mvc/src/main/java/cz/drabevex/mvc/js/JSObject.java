/*
 * Base for script objects that extends Javascript, so subclasses inherit its static helpers. It
 * adds JSON conversion, extend, type tests and initialize overloads. In Java, toJSON and inspect
 * give null and every is* test gives false.
 */
package cz.drabevex.mvc.js;

public class JSObject extends Javascript{
	public JSObject(){}
	
	public static String toJSON(Object object){return null;}

	public static void extend(Object destination, Object source) {}

	public String inspect(){return null;}
	
	public static boolean isNumber(Object val){return false;}
	
	public static boolean isString(Object val){return false;}
	   
	public static boolean isUndefined(Object val){return false;}
	
	public static boolean isHash(Object val){return false;}
	
	public static boolean isFunction(Object val){return false;}
	
	public static boolean isArray(Object val){return false;}
	
	public static boolean isElement(Object val){return false;}
	
	public static boolean isValid(Object val){return false;}
	
	public void initialize() {}
	public void initialize(Object a1) {}
	public void initialize(Object a1,Object a2) {}
	public void initialize(Object a1,Object a2,Object a3) {}
	public void initialize(Object a1,Object a2,Object a3,Object a4) {}

	
}
