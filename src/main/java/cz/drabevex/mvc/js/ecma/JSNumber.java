/*
 * Declares number formatting in static forms that take a Number and instance forms on a JSNumber,
 * plus static limit fields.
 */
package cz.drabevex.mvc.js.ecma;

public class JSNumber extends JSObject {

	// Properties
	public final Function constructor = null;
	/**
	 * These static final fields hold null rather than constants, so unboxing one, as in double d =
	 * MAX_VALUE, throws NullPointerException.
	 */
	public static final Double MAX_VALUE = null;
	public static final Double MIN_VALUE = null;
	public static final Double NEGATIVE_INFINITY = null;
	public static final Double POSITIVE_INFINITY = null;

	// constructors
	public JSNumber() {

	}

	// Methods
	public static String toFixed(Number value, int fixedSize) { return null; }

	public String toFixed(int fixedSize) { return null; }

	public static String toPrecision(Number value, int precision) { return null; }

	public String toPrecision(int precision) { return null; }

	public static String toExponential(Number value, int decimalPlaces) { return null; }

	public String toExponential(int decimalPlaces) { return null; }

}
