/*
 * Date value type with package-private parseDate factories, a public parse, component getters
 * returning JSNumber, paired setters taking a JSNumber or an int, and string formatters returning
 * JSString. The class declares no fields, so setters store nothing and getters do not reflect
 * earlier sets: setFullYear(2000) followed by getFullYear() yields null. Local-time and UTC
 * accessors are separate methods, and both setYear overloads are deprecated.
 */
package cz.drabevex.mvc.js;

/** Values often are returned to a JSDate object from an HTML object's property, such as the nyDate.value property of a form text element;
 * in this case, you can use JSDate.parse() to assign the value to a JSDate object. You also can set a JSDate object from a form if you use form text elements to get
 * the information needed to assign to the JSDate object.Furthermore, you can call methods on the JSDate returned.
 * 
 */
public class JSDate extends JSObject{
	
	/**
	 * These have no access modifier, so only classes in cz.drabevex.mvc.js can call the parseDate
	 * overloads. Code elsewhere must use the public parse methods, which give a JSNumber rather
	 * than a JSDate.
	 */
	JSDate parseDate(String str) {
		return null;
	}
	/**
	 * fmt supplies a format string. Only parseDate accepts a format; parse takes the date string
	 * alone.
	 */
	JSDate parseDate(String str, String fmt) {
		return null;
	}
	JSDate parseDate(JSString str) {
		return null;
	}
	JSDate parseDate(JSString str, String fmt) {
		return null;
	}
	
	/**
	 * Returns the day of the month for the specified date according to local time. 
	 * The value returned by getDate is an integer between 1 and 31. This is an instance method.
	 * 
	 * Note that sometimes the local date and UTC date differ. For example, sometimes the local date is Tuesday, February 1, 1994, 
	 * while (at the same moment) the UTC date is Wednesday, February 2, 1994.
	 */
	public JSNumber getDate() {
		return null;
	}
	
	public JSNumber getDay() {
		return null;
	}
	
	public JSNumber getFullYear() {
		return null;
	}
	
	public JSNumber getHours() {
		return null;
	}
	
	public JSNumber getMilliseconds() {
		return null;
	}
	
	public JSNumber getMinutes() {
		return null;
	}
	
	public JSNumber getMonth() {
		return null;
	}
	
	public JSNumber getSeconds() {
		return null;
	}
	
	/**
	 * Gives a JSNumber rather than a Java long, so two dates cannot be compared with the <
	 * operator on this result.
	 */
	public JSNumber getTime() {
		return null;
	}
	
	public JSNumber getTimezoneOffset() {
		return null;
	}
	
	public JSNumber getUTCDate() {
		return null;
	}
	
	public JSNumber getUTCDay() {
		return null;
	}
	
	public JSNumber getUTCMonth() {
		return null;
	}
	
	public JSNumber getUTCFullYear() {
		return null;
	}
	
	public JSNumber getUTCHours() {
		return null;
	}
	
	public JSNumber getUTCMinutes() {
		return null;
	}
	
	public JSNumber getUTCSeconds() {
		return null;
	}
	
	public JSNumber getUTCMilliseconds() {
		return null;
	}
	
	public JSNumber getYear() {
		return null;
	}
	
	/**
	 * Depending on culture settings parses an string representation of a date, and returns the number of milliseconds since January 1, 1970. 
	 * @param dateStr
	 */
	public JSNumber parse(JSString dateStr) {
		return null;
	}
	public JSNumber parse(String dateStr) {
		return null;
	}
	
	/**
	 * Each setter pairs a JSNumber overload with an int one. setDate(15) binds to the int form,
	 * while setDate(null) can only match the JSNumber form because an int cannot be null.
	 */
	public void setDate(JSNumber d) {
	}
	public void setDate(int d) {
	}
	
	public void setFullYear(JSNumber y) {
	}
	public void setFullYear(int y) {
	}
	
	public void setHours(JSNumber h) {
	}
	public void setHours(int h) {
	}
	
	public void setMilliseconds(JSNumber ms) {
	}
	public void setMilliseconds(int ms) {
	}
	
	public void setMinutes(JSNumber m) {
	}
	public void setMinutes(int m) {
	}
	
	public void setMonth(JSNumber m) {
	}
	public void setMonth(int m) {
	}
	
	public void setSeconds(JSNumber s) {
	}
	public void setSeconds(int s) {
	}
	
	/**
	 * Sets the JSDate object to represent the time value as a number of milliseconds since January 1, 1970 00:00:00 UTC. 
	 * Using milli less than zero sets the value to a string representing a date before January 1,1970. 
	 * Fore negative values the date obtained after calling the get functions is one day less than expected: e.g. -25200000
	 * returns 12/31/1969 17:00:00 in M.S. Windows
	 * @param milis
	 */
	public void setTime(JSNumber milis) {
	}
	/**
	 * Takes a long instead of an int because epoch milliseconds outgrow int: Integer.MAX_VALUE,
	 * 2,147,483,647 ms, is under 25 days after the epoch.
	 */
	public void setTime(long milis) {
	}
	
	public void setUTCDate(JSNumber d) {
	}
	public void setUTCDate(int d) {
	}
	
	public void setUTCMonth(JSNumber m) {
	}
	public void setUTCMonth(int m) {
	}
	
	public void setUTCFullYear(JSNumber y) {
	}
	public void setUTCFullYear(int y) {
	}
	
	public void setUTCHours(JSNumber h) {
	}
	public void setUTCHours(int h) {
	}
	
	public void setUTCMinutes(JSNumber m) {
	}
	public void setUTCMinutes(int m) {
	}
	
	public void setUTCSeconds(JSNumber s) {
	}
	public void setUTCSeconds(int s) {
	}
	
	public void setUTCMilliseconds(JSNumber ms) {
	}
	public void setUTCMilliseconds(int ms) {
	}
	
	@Deprecated
	public void setYear(JSNumber y) {
	}
	@Deprecated
	public void setYear(int y) {
	}
	
	public JSString toDateString() {
		return null;
	}
	
	/**
	 * Deprecated. Use the toUTCString method. The difference between this method and toUTCString is that toUTCString is an ECMAScript standard method and has always returned global code's notion of a string representing UTC.
	 * @return
	 */
	public JSString toGMTString() {
		return null;
	}
	
	public JSString toLocaleDateString() {
		return null;
	}
	
	public JSString toLocaleTimeString() {
		return null;
	}
	
	public JSString toLocaleString() {
		return null;
	}
	
	public JSString toTimeString() {
		return null;
	}
	
	public JSString toUTCString() {
		return null;
	}
	
	/**
	 * UTC is an instance method with no parameters, so date components cannot be passed to it; it
	 * returns null.
	 */
	public JSNumber UTC() {
		return null;
	}
}
