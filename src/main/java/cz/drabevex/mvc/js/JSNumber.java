/*
 * Number wrapper with static limit constants, a per-instance constructor reference and three
 * formatting families: toFixed, toPrecision and toExponential. Each family has a static method on
 * a java.lang.Number, a static method on a JSNumber and an instance method. The constants,
 * prototype and constructor are final fields initialised to null, so from Java MAX_VALUE,
 * MIN_VALUE and both infinities all read as null and compare equal with ==. The formatting methods
 * return null and keep no state.
 */
package cz.drabevex.mvc.js;

/**
 * Primitive wrapper object for numbers. 
 *
 */
public class JSNumber extends JSObject{
    /**
     * Returns a number value that specifies the maximum number representable in JavaScript. Maximum numeric value.
     * <p>Syntax: Number.MAX_VALUE
     * <p>MAX_VALUE is a static property of JSNumber. Not valid for a JSNumber object instance.
     * int max = (new JSNumber()).MAX_VALUE; WRONG
     */
	public static final JSNumber MAX_VALUE = null;
    
    /**
     * Specifies the smallest number representable in JavaScript.
     * <p>Syntax: Number.MIN_VALUE  
     * <p>MIN_VALUE is a static property of JSNumber. Not valid for a JSNumber object instance.   
     */    
	public static final JSNumber MIN_VALUE = null;

    /**
     *  Primitive value that represents negative infinity. 
     *  <p>Syntax: Number.NEGATIVE_INFINITY
     *  <p>NEGATIVE_INFINITY is a static property of JSNumber. Not valid for a JSNumber object instance.
     *  <p>For this property to be useful, it should be used as the value returned by a function rather than as the result of a literal number.
     *  <p>Use the NEGATIVE_INFINITY property of JSNumber to indicate an error condition that returns a finite number in case of success. 
     */
	public static final JSNumber NEGATIVE_INFINITY = null;
	
    /**
     *  Primitive value that represents positive infinity. 
     *  <p>Syntax: Number.POSITIVE_INFINITY.
     *  <p>Use the POSITIVE_INFINITY property or a value to indicate an error condition that returns a finite number in case of success.
     */
	public static final JSNumber POSITIVE_INFINITY = null;
	
    /**
     * Returns a reference to JSNumber function that created this instance's prototype. 
     * <p>Syntax: Number.prototype.constructor
     */
	public final Function constructor = null;	
		
	/**
	 * <p>Syntax: JSNumber.prototype.property
	 * <p>Static property of JSNumber. Not valid for a JSNumber object instance.
	 */
	public static final Object prototype = null;	

	/**
	 * Converts the value, that must be of a number data type, to a string with a specified number of decimal places. 
	 * <p>Syntax: <b>value_obj.toFixed(fractionDigits)</b>
	 * value_obj	Required. An expression that evaluates to a number.
	 * fractionDigits	Required. The number of digits to appear after the decimal point; this may be a value between 0 and 20, inclusive, and implementations may optionally support a larger range of values.
	 * The toFixed method returns a string with a fixed number of decimal places. When converting values to strings which represent monetary amounts, its use is more appropriate than toExponential or toPrecision methods
	 * that only output values with at least n digits, and output scientific notation if a number large than 1e21.
	 * 
	 * <p>Description: If value_obj exceeds 1e21, this method simply calls toString() and returns a string in scientific notation.
	 */
	public static String toFixed(Number value, int fixedSize) {return null;}	
	/**
	 * Static form taking a JSNumber operand; n.toFixed(2) and JSNumber.toFixed(n, 2) take the same
	 * two inputs in different positions. fixedSize is a plain int with no range check, so values
	 * outside the documented 0 to 20 are accepted.
	 */
	public static String toFixed(JSNumber value, int fixedSize) {return null;}
	/**
	 * toFixed(fixedSize) called on this number
	 * @param fixedSize digits to appear after decimal point
	 * @return
	 */
	public String toFixed(int fixedSize) {return null;}

	/**
	 * The toPrecision method formats a number to the specified length.
	 * Syntax: object.toPrecision(size)
	 */
	public static String toPrecision(Number value, int precision){return null;}
	/**
	 * A double argument such as toPrecision(3.14159, 3) boxes to Double and binds to the Number
	 * overload, while a JSNumber variable binds here. precision is not range-checked.
	 */
	public static String toPrecision(JSNumber value, int precision){return null;}
	/**Returns a string representing the number to a specified precision in fixed-point or exponential notation. 
	 * If the n argument is omitted, this method behave the same as toString.*/
	public String toPrecision(int precision){return null;}

	/**The toExponential method returns a string representing the Number object in exponential notation. 
	 * Optionally, the number of digits to be present in the fractional part of the returned string can be specified. If the fractionDigits argument is omitted, the number of digits used is as many as necessary specify uniquely this JSNumber value.
	 * Syntax: object.toExponential(fractionDigits)
	 * fractionDigits	An optional parameter that specifies the number of digits after the decimal point to be included in the output. The fractionDigits argument defaults to as many digits as necessary this JSNumber.
	 * @param decimalPlaces
	 * @return
	 */
	public static String toExponential(Number value, int decimalPlaces){return null;}
	/**
	 * decimalPlaces is a required int in all three overloads; none takes the value alone.
	 */
	public static String toExponential(JSNumber value, int decimalPlaces){return null;}
	/**
	 * Instance form of toExponential. The static overloads need two arguments, so a one-argument
	 * call on an instance always resolves here.
	 */
	public String toExponential(int decimalPlaces){return null;}
}
