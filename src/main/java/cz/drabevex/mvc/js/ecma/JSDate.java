/*
 * Declares date getters, setters, parsers and formatters whose bodies return 0, 0L or null or do
 * nothing, plus four static millisecond interval values. Every setter comes in a JSNumber and a
 * primitive overload, so both kinds of argument compile without conversion. JSDate extends no
 * class here, so its valueOf and toLocaleString do not override the ones in JSObject.
 */
package cz.drabevex.mvc.js.ecma;

/**
 * <p>
 * As a constructor the Date object is not very useful, it's up to you to
 * write or import code to parse strings into Date objects and format Date
 * objects.
 */
public class JSDate {

	/**
	 * Computed once at class initialization in the order written: MINUTE is 60,000, HOUR
	 * 3,600,000, DAY 86,400,000 and WEEK 604,800,000. The fields are not final, so reassigning
	 * MINUTE later leaves the others unchanged.
	 */
	public static int MINUTE = 60 * 1000; // milliseconds
	public static int HOUR = 60 * MINUTE;
	public static int DAY = 24 * HOUR;
	/**
	 * WEEK fits an int, but 4 * WEEK is 2,419,200,000, past the int maximum of 2,147,483,647, and
	 * overflows unless one operand is widened to long first.
	 */
	public static int WEEK = 7 * DAY;

	public JSDate parseDate(String str, String fmt) { return null; }

	public int getDate() { return 0; }

	public int getDay() { return 0; }

	public int getFullYear() { return 0; }

	public int getHours() { return 0; }

	public int getMilliseconds() { return 0; }

	public int getMinutes() { return 0; }

	/**
	 * The getMonth method returns the month of the specified date, as a number
	 * between 0 (January) and 11 (December).
	 * 
	 * @return An integer between 0 and 11 corresponding to the month of the
	 *         specfied date according to local time base.
	 */
	public int getMonth() { return 0; }

	/**
	 * @return Seconds
	 */
	public int getSeconds() { return 0; }

	/**
	 * Returns long, unlike the int getters, because millisecond counts since the epoch outgrow an
	 * int.
	 */
	public long getTime() { return 0L; }

	public int getTimezoneOffset() { return 0; }

	public int getUTCDate() { return 0; }

	public int getUTCDay() { return 0; }

	public int getUTCMonth() { return 0; }

	public int getUTCFullYear() { return 0; }

	public int getUTCHours() { return 0; }

	public int getUTCMinutes() { return 0; }

	public int getUTCSeconds() { return 0; }

	public int getUTCMilliseconds() { return 0; }

	public int getYear() { return 0; }

	/**
	 * JSDate.parse parses a string containing a date, and returns the number of
	 * milliseconds between that date and midnight, January 1, 1970.
	 */
	public long parse(JSString dateStr) { return 0L; }

	public long parse(String dateStr) { return 0L; }

	public void setDate(JSNumber d) {}

	/**
	 * An Integer argument unboxes to reach this int overload, since it cannot match JSNumber; a
	 * null Integer throws NullPointerException while unboxing.
	 */
	public void setDate(int d) {}

	public void setFullYear(JSNumber y) {}

	public void setFullYear(int y) {}

	public void setHours(JSNumber h) {}

	public void setHours(int h) {}

	public void setMilliseconds(JSNumber ms) {}

	public void setMilliseconds(int ms) {}

	public void setMinutes(JSNumber m) {}

	public void setMinutes(int m) {}

	public void setMonth(JSNumber m) {}

	public void setMonth(int m) {}

	public void setSeconds(JSNumber s) {}

	public void setSeconds(int s) {}

	public void setTime(JSNumber milis) {}

	/**
	 * Takes long, so an int argument widens into this overload rather than the JSNumber one.
	 */
	public void setTime(long milis) {}

	public void setUTCDate(JSNumber d) {}

	public void setUTCDate(int d) {}

	public void setUTCMonth(JSNumber m) {}

	public void setUTCMonth(int m) {}

	public void setUTCFullYear(JSNumber y) {}

	public void setUTCFullYear(int y) {}

	public void setUTCHours(JSNumber h) {}

	public void setUTCHours(int h) {}

	public void setUTCMinutes(JSNumber m) {}

	public void setUTCMinutes(int m) {}

	public void setUTCSeconds(JSNumber s) {}

	public void setUTCSeconds(int s) {}

	public void setUTCMilliseconds(JSNumber ms) {}

	public void setUTCMilliseconds(int ms) {}

	/**
	 * The JSDate.setYear method sets the year for a specified date according to
	 * local time.
	 * 
	 * @param y
	 *            An integer representing the year. For example, 1995.
	 */
	public @Deprecated void setYear(JSNumber y) {}

	/**
	 * Marked deprecated, so every call draws a deprecation warning at compile time.
	 */
	public @Deprecated void setYear(int y) {}

	public String toDateString() { return null; }

	public String toGMTString() { return null; }

	public String toLocaleDateString() { return null; }

	public String toLocaleTimeString() { return null; }

	public String toLocaleString() { return null; }

	public String toTimeString() { return null; }

	public String toUTCString() { return null; }

	public long UTC() { return 0L; }

	public long valueOf() { return 0L; }

}
