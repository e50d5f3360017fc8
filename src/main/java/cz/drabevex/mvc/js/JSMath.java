/*
 * Static maths functions on a final class. Each accepts a java.lang.Number or a JSNumber and
 * returns JSNumber. Two-argument functions come in all four Number and JSNumber combinations, so
 * mixed operands need no conversion. Being final, the class cannot be subclassed, but since it
 * declares no constructor Java still supplies a public no-argument one. Every function returns
 * null.
 */
package cz.drabevex.mvc.js;

/**
 * The math object provides base arithmetic constants and functions.
 * Math object methods have the syntax Math.methodName(parameters). For example, to return a value equal to the sign of y, you might use:
 * Math.sign(y)
 * The math object is defined with a constants that provide base constants of arithmetic,
 * such as pi and e, and methods that provide common standard mathematical arithmetic functions,
 * such as sine, cosine, etc.. 
 * To use these constants and functions in arithmetic operations, prefix the names with "Math.", default global object.
 * Many of the Math object's methods have "instance," or numeric, parameters.
 * 
 *
 */
public final class JSMath extends JSObject{

	/**
	 * The Number overload accepts autoboxed primitives: abs(-3) boxes to Integer and abs(2.5) to
	 * Double, and both are Numbers.
	 */
	public static JSNumber abs(Number n) {return null;}
	public static JSNumber abs(JSNumber n) {return null;}

	public static JSNumber sin(Number n) {return null;}
	public static JSNumber sin(JSNumber n) {return null;}
	
	public static JSNumber cos(Number n) {return null;}
	public static JSNumber cos(JSNumber n) {return null;}
	
	public static JSNumber tan(Number n) {return null;}
	public static JSNumber tan(JSNumber n) {return null;}
	
	public static JSNumber acos(Number n) {return null;}
	public static JSNumber acos(JSNumber n) {return null;}

	public static JSNumber asin(Number n) {return null;}
	public static JSNumber asin(JSNumber n) {return null;}

	public static JSNumber atan(Number n) {return null;}	
	public static JSNumber atan(JSNumber n) {return null;}
	/**
	 * Two-argument atan shares its name with the one-argument form and is told apart by arity and
	 * operand types alone.
	 */
	public static JSNumber atan(Number n1, Number n2) {return null;}
	public static JSNumber atan(JSNumber n1, JSNumber n2) {return null;}
	public static JSNumber atan(Number n1, JSNumber n2) {return null;}
	public static JSNumber atan(JSNumber n1, Number n2) {return null;}
	
	public static JSNumber exp(Number n) {return null;}
	public static JSNumber exp(JSNumber n) {return null;}
	
	/**
	 * log takes a single operand; no overload accepts a base.
	 */
	public static JSNumber log(Number n) {return null;}
	public static JSNumber log(JSNumber n) {return null;}

	public static JSNumber ceil(Number n) {return null;}
	public static JSNumber ceil(JSNumber n) {return null;}
	
	public static JSNumber floor(Number n) {return null;}
	public static JSNumber floor(JSNumber n) {return null;}
	
	/**
	 * min and max take exactly two operands, so three values need nesting, for example min(a,
	 * min(b, c)).
	 */
	public static JSNumber min(Number n1, Number n2) {return null;}
	public static JSNumber min(JSNumber n1, JSNumber n2) {return null;}
	public static JSNumber min(Number n1, JSNumber n2) {return null;}
	public static JSNumber min(JSNumber n1, Number n2) {return null;}
	
	public static JSNumber max(Number n1, Number n2) {return null;}
	public static JSNumber max(JSNumber n1, JSNumber n2) {return null;}
	public static JSNumber max(Number n1, JSNumber n2) {return null;}
	public static JSNumber max(JSNumber n1, Number n2) {return null;}

	/**
	 * base comes first and exponent second. With two int literals, pow(2, 10) compiles by boxing
	 * both to Integer for the Number overload.
	 */
	public static JSNumber pow(Number base, Number exponent) {return null;}
	public static JSNumber pow(JSNumber base, JSNumber exponent) {return null;}
	public static JSNumber pow(Number base, JSNumber exponent) {return null;}
	public static JSNumber pow(JSNumber base, Number exponent) {return null;}

	public static JSNumber round(Number n) {return null;}
	public static JSNumber round(JSNumber n) {return null;}

	public static JSNumber sqrt(Number n) {return null;}
	public static JSNumber sqrt(JSNumber n) {return null;}
}
