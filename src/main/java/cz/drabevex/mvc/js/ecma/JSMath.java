/*
 * Declares static math functions that take java.lang.Number or JSNumber arguments and return
 * JSNumber; every body returns null. Single-argument functions come in both forms, and atan, min,
 * max and pow cover all four mixes of the two types.
 */
package cz.drabevex.mvc.js.ecma;

/**
 * Final, so it cannot be subclassed; with no constructor declared, the compiler supplies a public
 * no-argument one.
 */
public final class JSMath {
	
	/**
	 * JSNumber extends JSObject rather than Number, hence the pair: abs(5) boxes to Integer and
	 * takes the Number form, while a bare null matches both forms and fails to compile as
	 * ambiguous.
	 */
	public static JSNumber abs(Number n) { return null; }
	public static JSNumber abs(JSNumber n) { return null; }
	
	public static JSNumber sin(Number n) { return null; }
	public static JSNumber sin(JSNumber n) { return null; }
	
	public static JSNumber cos(Number n) { return null; }
	public static JSNumber cos(JSNumber n) { return null; }
	
	public static JSNumber tan(Number n) { return null; }
	public static JSNumber tan(JSNumber n) { return null; }
	
	public static JSNumber acos(Number n) { return null; }
	public static JSNumber acos(JSNumber n) { return null; }
	
	public static JSNumber asin(Number n) { return null; }
	public static JSNumber asin(JSNumber n) { return null; }
	
	public static JSNumber atan(Number n) { return null; }
	public static JSNumber atan(JSNumber n) { return null; }
	
	/**
	 * All four mixes are declared so any pairing resolves directly: atan(1, j) with j a JSNumber
	 * selects the (Number, JSNumber) form.
	 */
	public static JSNumber atan(Number n1, Number n2) { return null; }
	public static JSNumber atan(JSNumber n1, JSNumber n2) { return null; }
	public static JSNumber atan(Number n1, JSNumber n2) { return null; }
	public static JSNumber atan(JSNumber n1, Number n2) { return null; }
	
	public static JSNumber exp(Number n) { return null; }
	public static JSNumber exp(JSNumber n) { return null; }
	
	public static JSNumber log(Number n) { return null; }
	public static JSNumber log(JSNumber n) { return null; }
	
	public static JSNumber ceil(Number n) { return null; }
	public static JSNumber ceil(JSNumber n) { return null; }
	
	public static JSNumber floor(Number n) { return null; }
	public static JSNumber floor(JSNumber n) { return null; }
	
	public static JSNumber min(Number n1, Number n2) { return null; }
	public static JSNumber min(JSNumber n1, JSNumber n2) { return null; }
	public static JSNumber min(Number n1, JSNumber n2) { return null; }
	public static JSNumber min(JSNumber n1, Number n2) { return null; }
	
	public static JSNumber max(Number n1, Number n2) { return null; }
	public static JSNumber max(JSNumber n1, JSNumber n2) { return null; }
	public static JSNumber max(Number n1, JSNumber n2) { return null; }
	public static JSNumber max(JSNumber n1, Number n2) { return null; }
	
	public static JSNumber pow(Number base, Number exponent) { return null; }
	public static JSNumber pow(JSNumber base, JSNumber exponent) { return null; }
	public static JSNumber pow(Number base, JSNumber exponent) { return null; }
	public static JSNumber pow(JSNumber base, Number exponent) { return null; }
	
	public static JSNumber round(Number n) { return null; }
	public static JSNumber round(JSNumber n) { return null; }
	
	public static JSNumber sqrt(Number n) { return null; }
	public static JSNumber sqrt(JSNumber n) { return null; }
	
}
