/*
 * Wraps a string with JavaScript-style operations: HTML-wrapping helpers, character and index
 * lookups, regular-expression match, replace and search, slicing and splitting, prefix and suffix
 * tests, and case conversion. Most operations come in several overloads, so a Java String, a
 * JSString, an int or a JSNumber can be passed in each position without conversion. The HTML
 * helpers declare a generic return type E extends Element that the caller's assignment chooses, so
 * the same call can be assigned to any Element subtype; the cast inserted at the call site
 * succeeds on the null result. length is a final int fixed by its initialiser, and the class
 * declares no text field, so nothing keeps state between calls. Every method returns null, false
 * or 0.
 */
package cz.drabevex.mvc.js;

/** The string object is a wrapper around the string primitive data type. */
public class JSString extends JSObject{
    /** Specifies the function that creates an object's prototype */
	public final Function constructor = null;
    /** 
     *Reflects the length of the string.
     * <p>JSString objects have a length property whose value is the number of characters in the string.
     * <p>For an empty string, length is 0.
 	 */
	public final int length = 0;
    /** 
     * Represents the prototype for the String object.
     * <p>static property of JSString. Not valid for a JSString object instance.
     */
 	public static final Object prototype = null;	

    /**
     * Creates an HTML anchor that is used as a hypertext target.
	 */
	public <E extends Element> E anchor() {return null;}
	/**
	 * Creates an HTML anchor that is used as a hypertext target.
	 * @param name
	 */
	public <E extends Element> E anchor(String name) {return null;}
	/**
	 * Creates an HTML anchor that is used as a hypertext target.
	 * @param name
	 */
	public <E extends Element> E anchor(JSString name) {return null;}

	/**
	 * string.big() causes a string to be displayed in a big font as if it were in a <BIG> tag.
	 * @return
	 */
	public <E extends Element> E big() {return null;}

	/**
	 * string.blink() causes a string to blink as if it were in a <BLINK> tag.
	 * @return
	 */
	public <E extends Element> E blink() {return null;}

	/**
	 * string.bold() causes a string to be displayed as if in a <B> tag.
	 * @return
	 */
	public <E extends Element> E bold() {return null;}

	/**
	 * Returns the specified character from a string.
	 * @param index
	 * @return
	 */
	public JSString charAt(int index) {return null;}

	/**
	 * Returns a number indicating the Unicode value of the character at the given index. 
	 * @param pos
	 * @return
	 */
	public int charCodeAt(int pos) {return 0;}

	/**
	 * Combines the text of the given strings.
	 * @param strings
	 * @return
	 */
	public JSString concat(JSString... strings) {return null;}
	/**
	 * Combines the text of the given strings.
	 * @param strings
	 * @return
	 */
	public JSString concat(String... strings) {return null;}
	/**
	 * Combines the text from two strings.
	 * @param string1
	 * @param string2
	 * @return
	 */
	public JSString concat(JSString string1,String string2) {return null;}
	/**
	 * Combines the text from two strings.
	 * @param string1
	 * @param string2
	 * @return
	 */
	public JSString concat(String string1,JSString string2) {return null;}

	/**
	 * string.fixed() causes the string to be displayed in fixed-pitch font as if it were in a <TT> tag.
	 * @return
	 */
	public <E extends Element> E fixed() {return null;}

	/**
	 * Causes a string to be displayed in the specified color as if it were in a <FONT COLOR="color"> tag.
	 * @param color
	 * @return
	 */
	public <E extends Element> E fontcolor(int color) {return null;}

	/**
	 * Causes a string to be displayed in the specified font size as if it were in a <FONT SIZE="size"> tag. The size parameter is an integer between 1 and 7. When used with relative font sizes, 
	 * the .fontsize method is similar to the HTML <BASEFONT> tag.
	 * @param size
	 * @return
	 */
	public <E extends Element> E fontsize(int size) {return null;}

	/**
	 * string.italics() causes a string to be italic, as if it were in an <I> tag.
	 * @return
	 */
	public <E extends Element> E italics() {return null;}

	/**
	 * string.link() creates an HTML hypertext link that requests another URL. The anchor parameter can be any string value
	 * @param anchor
	 * @return
	 */
	public <E extends Element> E link(JSString anchor) {return null;}
	/**
	 * string.link() creates an HTML hypertext link that requests another URL. The anchor parameter can be any string value
	 * @param anchor
	 * @return
	 */
	public <E extends Element> E link(String anchor) {return null;}

	/**
	 * string.small() causes a string to be displayed in a small font, as if it were in a <SMALL> tag.
	 * @return
	 */
	public <E extends Element> E small() {return null;}

	/**
	 * string.strike() causes a string to be displayed as struck-out text, as if it were in a <STRIKE> tag.
	 * @return
	 */
	public <E extends Element> E strike() {return null;}

	/**
	 * string.sub() causes a string to be displayed as a subscript, as if it were in a <SUB> tag
	 * @return
	 */
	public <E extends Element> E sub() {return null;}

	/**
	 * string.sup() causes a string to be displayed as a superscript, as if it were in a <SUP> tag.
	 * 
	 */
	public <E extends Element> E sup() {return null;}

	/**
	 * Returns a string created from a sequence of Unicode values.
	 * @return
	 */
	public JSString fromCharCode() {return null;}

	/**
	 * Returns the index within the calling JSString object of the first occurrence of the specified value,
	 * returns -1 if the value is not found.
	 * @param pos
	 * @return
	 */
	public JSNumber indexOf(JSString pos) {return null;}
	/**
	 * Returns the index within the calling JSString object of the first occurrence of the specified value,
	 * returns -1 if the value is not found.
	 * @param pos
	 * @return
	 */
	public JSNumber indexOf(String pos) {return null;}

	/**
	 * Returns the index within the calling JSString object of the last occurrence of the specified value,
	 * or -1 if not found. The calling string is searched backward, starting at fromIndex.
	 * @param pos
	 * @return
	 */
	public JSNumber lastIndexOf(JSString pos) {return null;}

	/**
	 * Returns the index within the calling JSString object of the last occurrence of the specified value,
	 * or -1 if not found. The calling string is searched backward, starting at fromIndex.
	 * @param pos
	 * @return
	 */
	public JSNumber lastIndexOf(JSString pos, JSNumber fromIndex) {return null;}

	/**
	 * Returns the index within the calling JSString object of the last occurrence of the specified value,
	 * or -1 if not found. The calling string is searched backward, starting at fromIndex.
	 * @param pos
	 * @return
	 */
	public JSNumber lastIndexOf(JSString pos, int fromIndex) {return null;}
	
	/**
	 * Returns the index within the calling JSString object of the last occurrence of the specified value,
	 * or -1 if not found. The calling string is searched backward, starting at fromIndex.
	 * @param pos
	 * @return
	 */
	public JSNumber lastIndexOf(String pos) {return null;}

	/**
	 * Returns the index within the calling JSString object of the last occurrence of the specified value,
	 * or -1 if not found. The calling string is searched backward, starting at fromIndex.
	 * @param pos
	 * @return
	 */
	public JSNumber lastIndexOf(String pos, JSNumber fromIndex) {return null;}

	/**
	 * Returns the index within the calling JSString object of the last occurrence of the specified value,
	 * or -1 if not found. The calling string is searched backward, starting at fromIndex.
	 * @param pos
	 * @return
	 */
	public JSNumber lastIndexOf(String pos, int fromIndex) {return null;}
	
	/**
	 * Ends with the specified string.
	 * @param endsWithStr
	 * @return
	 */
	public boolean endsWith(JSString endsWithStr){return false;}
	/**
	 * Ends with the specified string.
	 * @param endsWithStr
	 * @return
	 */
	public boolean endsWith(String endsWithStr){return false;}

	/**
	 * Starts with the specified string.
	 * @param startsWithStr
	 * @return
	 */
	public boolean startsWith(JSString startsWithStr){return false;}
	/**
	 * Starts with the specified string.
	 * @param startsWithStr
	 * @return
	 */
	public boolean startsWith(String startsWithStr){return false;}

	/**
	 * Converts some characters in the string, like <, >, and & to XML entities.
	 * @return
	 */
	public JSString escapeHTML(){return null;}
	
	/**
	 * Converts HTML entities in a string to the corresponding characters.
	 * @return
	 */
	public JSString unescapeHTML(){return null;}
	/**
	 * Used to retrieve the matches when matching a string against a regular expression.
	 * The match method retrieves the result of matching a string against a regular expression. 
	 * The result is retrieved as an array. If you execute a global match, the array contains all 
	 * the substrings matched, but no capuring groups. If you execute a non-global match, 
	 * the first element of the array is the matched string and the remaining elements are 
	 * the captured groups resulting from that match. If the regular expression contains the g 
	 * flag, you can use the match method multiple times to find successive matches in the same 
	 * string.
	 * @param regexp
	 * @return
	 */
	public JSString match(JSString regexp){return null;}
	/**
	 * Used to retrieve the matches when matching a string against a regular expression.
	 * The match method retrieves the result of matching a string against a regular expression. 
	 * The result is retrieved as an array. If you execute a global match, the array contains all 
	 * the substrings matched, but no capuring groups. If you execute a non-global match, 
	 * the first element of the array is the matched string and the remaining elements are 
	 * the captured groups resulting from that match. If the regular expression contains the g 
	 * flag, you can use the match method multiple times to find successive matches in the same 
	 * string.
	 * @param regexp
	 * @return
	 */
	public JSString match(String regexp){return null;}

	/**
	 * Used to find a match between a regular expression and a string, and to replace the matched substring with a new substring.
	 * @param find
	 * @param newStr
	 * @return
	 */
	public JSString replace(JSString find,JSString newStr){return null;}
	/**
	 * replace covers every String and JSString pairing of find and newStr, so two literals, as in
	 * replace("a", "b"), bind to this overload with no wrapping. The result is null, so chaining
	 * another call on it throws NullPointerException.
	 */
	public JSString replace(String find, String newStr){return null;}
	/**
	 * Mixed form with a literal pattern and a JSString replacement.
	 */
	public JSString replace(String find, JSString newStr){return null;}
	/**
	 * Mixed form with a JSString pattern and a literal replacement; all four replace overloads
	 * return null.
	 */
	public JSString replace(JSString find,String newStr){return null;}

	/**
	 * Executes the search for a match between a regular expression and a specified string.
	 * The search method returns an integer value which indicates the index of the beginning 
	 * of the substring. If search fails, returns -1. If you need to know that if string contains 
	 * a substring or where a substring occurs, use search. If you want to know if a pattern 
	 * exists in a string, use test (returns a boolean value).
	 * @param regexp
	 * @return
	 */
	public int search(JSString regexp){return 0;}
	/**
	 * Returns 0 for every pattern, including an empty or null one. Under the doc comment's
	 * meaning, 0 is a match at index 0, so a caller testing result >= 0 takes the found branch on
	 * every call.
	 */
	public int search(String regexp){return 0;}

	/**
	 * Extracts a section of a string and returns a new string.
	 * @param start
	 * @return
	 */
	public JSString slice(int start){return null;}
	/**
	 * Two-index form of slice. start and end are plain ints with no bounds or ordering check, and
	 * like the one-index form it returns null.
	 */
	public JSString slice(int start,int end){return null;}

	/**
	 * Returns an array of strings created by splitting this JSString into substrings. 
	 * The split method returns a new array by breaking the string apart. It does not affect the value of string itself. 
	 * If the original string contains the separator at the beginning or end of the string, or two separators adjacent to each other, 
	 * an empty string will be present within the array of strings.
	 * @param seperator
	 * @return
	 */
	public JSString[] split(JSString seperator){return null;}
	/**
	 * howmany caps the split and is a separate overload because Java has no default parameters.
	 * Each split form returns a null array rather than an empty one, so a for-each loop over the
	 * result throws NullPointerException.
	 */
	public JSString[] split(JSString seperator, int howmany){return null;}
	/**
	 * String separator forms; a string literal argument binds here rather than to the JSString
	 * forms.
	 */
	public JSString[] split(String seperator){return null;}
	/**
	 * Adds the howmany limit to the String separator form.
	 */
	public JSString[] split(String seperator, int howmany){return null;}
	/**
	 * A char literal such as split(',') binds here because char does not convert to String;
	 * split(',', 2) likewise picks the char form with a limit.
	 */
	public JSString[] split(char seperator){return null;}
	public JSString[] split(char seperator, int howmany){return null;}

	/**
	 * Returns the characters in a string beginning at the specified location through the specified number of characters.
	 * @param start
	 * @return
	 */
	public JSString substr(int start){return null;}
	/**
	 * The second argument is a count, not an end index. By the doc comments, substr(2, 3) and
	 * substring(2, 5) both name three characters starting at index 2.
	 */
	public JSString substr(int start,int length){return null;}

	/**
	 * Returns a subset of a string between the start and end indexes, or to the end of the string.
	 * @param start
	 * @return
	 */
	public JSString substring(JSNumber start){return null;}
	/**
	 * The six substring overloads let start and end each be an int or a JSNumber. A null start can
	 * only match a JSNumber parameter, so substring(null) binds to the JSNumber form.
	 */
	public JSString substring(int start){return null;}
	/**
	 * Both bounds as JSNumber, so results of indexOf or lastIndexOf, which return JSNumber, can be
	 * passed straight in.
	 */
	public JSString substring(JSNumber start,JSNumber end){return null;}
	/**
	 * substring(2, 5) binds here with no boxing; a start greater than end is not rejected.
	 */
	public JSString substring(int start,int end){return null;}
	/**
	 * substring(null, 3) resolves here: 3 stays an int, and boxing it to Integer could not satisfy
	 * a JSNumber parameter anyway.
	 */
	public JSString substring(JSNumber start,int end){return null;}
	/**
	 * Mirror of the previous form with an int start and a JSNumber end, as in substring(0,
	 * s.indexOf(x)).
	 */
	public JSString substring(int start,JSNumber end){return null;}

	/**
	 * Returns the calling string value converted to lower case.
	 * @return
	 */
	public JSString toLowerCase(){return null;}

	/**
	 * Returns the calling string value converted to uppercase.
	 * @return
	 */
	public JSString toUpperCase(){return null;}
}
