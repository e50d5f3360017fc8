/*
 * Declares string operations on a JSString object: searching, slicing, splitting, case change,
 * replacement and HTML escaping. JSString extends JSObject and is not java.lang.String, so most
 * operations come in overloads for both types, and several also take int or JSNumber positions.
 * Results come back as JSString, JSNumber, int, boolean or arrays, and every body returns null, 0
 * or false. valueOf overrides the JSObject method with the narrower Double return type.
 */
package cz.drabevex.mvc.js.ecma;

/**
 * A literal is a java.lang.String, so a call such as s.indexOf("a") binds to the String overload,
 * while a bare null argument matches both the String and the JSString form of a pair and fails to
 * compile as ambiguous; casting the null picks one.
 */
public class JSString extends JSObject {

	/**
	 * Final and null; since null is not a constant expression, each read loads the field at run
	 * time instead of being inlined.
	 */
	public final Function constructor = null;

	/**
	 * A final int set to 0 is a constant, so the compiler inlines 0 at every read of length, and a
	 * change here reaches callers only once they are recompiled.
	 */
	public final int length = 0;

	// Methods
	/**
	 * 
	 * The charAt () method takes a number argument between 0-length, and
	 * returns the character of the string that is at that index.
	 * 
	 * 
	 * @param pos
	 *            A number argument between 0-length, and returns the character
	 *            of the string that is at that index.
	 * @return a character of the string that is at that index within the range
	 *         of 0-length.
	 */
	public JSString charAt(int pos) { return null; }

	/**
	 * The charCodeAt () method returns the unicode value of the character of
	 * the string that is at the given position. The method is similar to
	 * charAt() except that it returns the unicode value of a character, rather
	 * than a character.
	 * 
	 * @param pos
	 *            A number argument between 0-length.
	 * @return the unicode value of the character that is at the index pos.
	 */
	public int charCodeAt(int pos) { return 0; }

	/**
	 * This method concatenates (joins) the string value of its argument
	 * objects.
	 * 
	 * @param s
	 *            One or more string literals.
	 * @return the material object with the strings concatenated to it.
	 */
	public JSString concat(JSString... s) { return null; }

	/**
	 * Fixed-arity overloads are tried before variable-arity ones, so concat(j, "b") with j a
	 * JSString picks concat(JSString, String) below rather than a varargs form, while concat("a",
	 * "b") has no fixed match and takes this String form. A call with no arguments matches both
	 * varargs forms and is rejected as ambiguous.
	 */
	public JSString concat(String... s) { return null; }

	public JSString concat(JSString s, String s2) { return null; }

	/**
	 * Together with the mirror overload above, any two-argument mix of String and JSString
	 * resolves without varargs; three mixed arguments match neither varargs form and must all
	 * share one type.
	 */
	public JSString concat(String s, JSString s2) { return null; }

	/**
	 * Takes no arguments and returns null.
	 */
	public JSString fromCharCode() { return null; }

	/**
	 * Returns the position, in characters, of the first occurrence of one
	 * string within another, or -1 if it is not found. Accepts an optional
	 * integer position. If supplied, search starts at this position. If not
	 * supplied, the search begins at the beginning of the string.
	 * 
	 * @param s
	 *            A string to search for in the String receiver. If s is an
	 *            empty string, indexOf returns 0
	 * @return Returns the position, in characters, of the first occurrence of
	 *         one string within another, or -1 if it is not found.
	 */
	public JSNumber indexOf(JSString s) { return null; }

	/**
	 * Returns JSNumber, which is not a java.lang.Number and has no unboxing, so indexOf("x") == -1
	 * does not compile; search returns a plain int and can be compared directly.
	 */
	public JSNumber indexOf(String s) { return null; }

	/**
	 * The lastIndexOf method returns the position, in characters, of the last
	 * occurence of one string within another, or -1 if it is not found. Also
	 * accepts an optional integer position. If supplied, search starts at this
	 * position (searching backward). If not supplied, the search begins at the
	 * end of the string.
	 * 
	 * @param s
	 *            string to search for.
	 * @return a JSNumber containing the position in chars of the last
	 *         occurrence.
	 */
	public JSNumber lastIndexOf(JSString s) { return null; }

	/**
	 * The lastIndexOf method returns the position, in characters, of the last
	 * occurence of one string within another, or -1 if it is not found. Also
	 * accepts an optional integer position. If supplied, search starts at this
	 * position (searching backward). If not supplied, the search begins at the
	 * end of the string.
	 * 
	 * @param s
	 *            string to search for.
	 * @param pos
	 * @return a JSNumber containing the position in chars of the last
	 *         occurrence.
	 */
	public JSNumber lastIndexOf(JSString s, JSNumber pos) { return null; }

	/**
	 * The lastIndexOf method returns the position, in characters, of the last
	 * occurence of one string within another, or -1 if it is not found. Also
	 * accepts an optional integer position. If supplied, search starts at this
	 * position (searching backward). If not supplied, the search begins at the
	 * end of the string.
	 * 
	 * @param s
	 *            string to search for.
	 * @param pos
	 * @return a JSNumber containing the position in chars of the last
	 *         occurrence.
	 */
	public JSNumber lastIndexOf(JSString s, int pos) { return null; }

	/**
	 * lastIndexOf has six overloads: String or JSString, each with no position, a JSNumber
	 * position or an int position. For example, lastIndexOf("a", 3) picks the (String, int) form,
	 * and a long position such as 3L matches none and fails to compile.
	 */
	public JSNumber lastIndexOf(String s) { return null; }

	/**
	 * The lastIndexOf method returns the position, in characters, of the last
	 * occurence of one string within another, or -1 if it is not found. Also
	 * accepts an optional integer position. If supplied, search starts at this
	 * position (searching backward). If not supplied, the search begins at the
	 * end of the string.
	 * 
	 * @param s
	 *            string to search for.
	 * @param pos
	 * @return a JSNumber containing the position in chars of the last
	 *         occurrence.
	 */
	public JSNumber lastIndexOf(String s, JSNumber pos) { return null; }

	/**
	 * The lastIndexOf method returns the position, in characters, of the last
	 * occurence of one string within another, or -1 if it is not found. Also
	 * accepts an optional integer position. If supplied, search starts at this
	 * position (searching backward). If not supplied, the search begins at the
	 * end of the string.
	 * 
	 * @param s
	 *            string to search for.
	 * @param pos
	 * @return a JSNumber containing the position in chars of the last
	 *         occurrence.
	 */
	public JSNumber lastIndexOf(String s, int pos) { return null; }

	/**
	 * The endsWith() method determines whether a string ends with the
	 * characters of another string, returning true or false as appropriate.
	 * 
	 * @param s
	 *            string to search with.
	 * @return true/false.
	 */
	public boolean endsWith(JSString s) { return false; }

	/**
	 * endsWith and startsWith each pair a JSString form and a String form that both return false;
	 * a char argument such as 'x' converts to neither and fails to compile.
	 */
	public boolean endsWith(String s) { return false; }

	/**
	 * The startsWith() method determines whether a string begins with the
	 * characters of another string, returning true or false as appropriate.
	 * 
	 * @param s
	 *            string to search with
	 * @return true/false.
	 */
	public boolean startsWith(JSString s) { return false; }

	/**
	 * Same pairing as endsWith, with no overload that takes a starting position.
	 */
	public boolean startsWith(String s) { return false; }

	/**
	 * The escapeHTML() method returns a String, where all HTML unsafe
	 * characters are converted to HTML entities.
	 * 
	 * @return s the string with all HTML unsafe characters converted to HTML
	 *         entities.
	 */
	public JSString escapeHTML() { return null; }

	/**
	 * The unescapeHTML() method strips tags and converts HTML entities to their
	 * corresponding characters.
	 * 
	 * @return s the string in which tags are stripped and HTML entities are
	 *         converted to their corresponding characters.
	 */
	public JSString unescapeHTML() { return null; }

	/**
	 * The match () method is given a regular expression, it loops through the
	 * string, picking out the characters that match the regular expression and
	 * returns them in an array.
	 * 
	 * @param s
	 *            A regular expression.
	 * @return array of matches
	 */
	public JSString match(JSString s) { return null; }

	/**
	 * The match () method is given a regular expression, it loops through the
	 * string, picking out the characters that match the regular expression and
	 * returns them in an array.
	 * 
	 * @param s
	 *            A regular expression.
	 * @return array of matches
	 */
	public JSString match(String s) { return null; }

	/**
	 * The replace method searches through a string and replaces a portion that
	 * matches one string with another string. The first argument may be a
	 * string or a regular expression; the second may be a string or a function.
	 * If the first argument is a string, only the leftmost occurrence of that
	 * string is replaced. Other occurrences are left unchanged. If the second
	 * argument is a string, the replacement string may contain the expression
	 * "$1", "$2", etc., standing for the first parenthesized regular expression
	 * when that expression is searched for. These strings are replaced by the
	 * portion that matched the regular expression. If the first argument is a
	 * regular expression with the g flag set, each occurrence of matching
	 * substrings is replaced. If the replacement argument is a function, that
	 * function will be invoked with each of the matching substrings passed in
	 * as arguments.
	 * 
	 * @param find
	 *            is the string to find, a string or regular expression
	 * @param newStr
	 *            is the string to insert in its place.
	 * @return a new string where all the choosen matching strings have been
	 *         replaced.
	 */
	public JSString replace(JSString find, JSString newStr) { return null; }

	/**
	 * The replace method searches through a string and replaces a portion that
	 * matches one string with another string. The first argument may be a
	 * string or a regular expression; the second may be a string or a function.
	 * If the first argument is a string, only the leftmost occurrence of that
	 * string is replaced. Other occurrences are left unchanged. If the second
	 * argument is a string, the replacement string may contain the expression
	 * "$1", "$2", etc., standing for the first parenthesized regular expression
	 * when that expression is searched for. These strings are replaced by the
	 * portion that matched the regular expression. If the first argument is a
	 * regular expression with the g flag set, each occurrence of matching
	 * substrings is replaced. If the replacement argument is a function, that
	 * function will be invoked with each of the matching substrings passed in
	 * as arguments.
	 * 
	 * @param find
	 *            is the string to find, a string or regular expression
	 * @param newStr
	 *            is the string to insert in its place.
	 * @return a new string where all the choosen matching strings have been
	 *         replaced.
	 */
	public JSString replace(String find, String newStr) { return null; }

	/**
	 * The replace method searches through a string and replaces a portion that
	 * matches one string with another string. The first argument may be a
	 * string or a regular expression; the second may be a string or a function.
	 * If the first argument is a string, only the leftmost occurrence of that
	 * string is replaced. Other occurrences are left unchanged. If the second
	 * argument is a string, the replacement string may contain the expression
	 * "$1", "$2", etc., standing for the first parenthesized regular expression
	 * when that expression is searched for. These strings are replaced by the
	 * portion that matched the regular expression. If the first argument is a
	 * regular expression with the g flag set, each occurrence of matching
	 * substrings is replaced. If the replacement argument is a function, that
	 * function will be invoked with each of the matching substrings passed in
	 * as arguments.
	 * 
	 * @param find
	 *            is the string to find, a string or regular expression
	 * @param newStr
	 *            is the string to insert in its place.
	 * @return a new string where all the choosen matching strings have been
	 *         replaced.
	 */
	public JSString replace(String find, JSString newStr) { return null; }

	/**
	 * The replace method searches through a string and replaces a portion that
	 * matches one string with another string. The first argument may be a
	 * string or a regular expression; the second may be a string or a function.
	 * If the first argument is a string, only the leftmost occurrence of that
	 * string is replaced. Other occurrences are left unchanged. If the second
	 * argument is a string, the replacement string may contain the expression
	 * "$1", "$2", etc., standing for the first parenthesized regular expression
	 * when that expression is searched for. These strings are replaced by the
	 * portion that matched the regular expression. If the first argument is a
	 * regular expression with the g flag set, each occurrence of matching
	 * substrings is replaced. If the replacement argument is a function, that
	 * function will be invoked with each of the matching substrings passed in
	 * as arguments.
	 * 
	 * @param find
	 *            is the string to find, a string or regular expression
	 * @param newStr
	 *            is the string to insert in its place.
	 * @return a new string where all the choosen matching strings have been
	 *         replaced.
	 */
	public JSString replace(JSString find, String newStr) { return null; }

	/**
	 * The search method searches through a string for a portion that matches
	 * the argument, which may be a string or a regular expression.
	 * 
	 * @param s
	 *            is the string to find, a string or regular expression
	 * @return at which position is found the string. -1 means not found
	 */
	public int search(JSString s) { return 0; }

	/**
	 * The search method searches through a string for a portion that matches
	 * the argument, which may be a string or a regular expression.
	 * 
	 * @param s
	 *            is the string to find, a string or regular expression
	 * @return at which position is found the string. -1 means not found
	 */
	public int search(String s) { return 0; }

	/**
	 * The slice () method takes one necessary integer argument as a position,
	 * and another optional integer argument as the final position. It returns
	 * everything within the range between the initial position and the final
	 * position but not including the character at the final position. If the
	 * arguments are negative numbers, it refers to the position starting from
	 * the end of the string. The slice method returns a substring of the string
	 * object on which it's called.
	 * 
	 * @param start
	 *            An integer denoting the beginning of the substring (counting
	 *            from zero). This may be a negative index specifying a position
	 *            from the end of the string.
	 * @return a portion of the original string.
	 */
	public JSString slice(int start) { return null; }

	/**
	 * The slice () method takes one necessary integer argument as a position,
	 * and another optional integer argument as the final position. It returns
	 * everything within the range between the initial position and the final
	 * position but not including the character at the final position. If the
	 * arguments are negative numbers, it refers to the position starting from
	 * the end of the string. The slice method returns a substring of the string
	 * object on which it's called.
	 * 
	 * @param start
	 *            An integer denoting the beginning of the substring (counting
	 *            from zero). This may be a negative index specifying a position
	 *            from the end of the string.
	 * @param end
	 *            An integer denoting the end of the substring (counting from
	 *            zero). The slice method will extract up to, but not including,
	 *            end. This may be a negative index specifying a position from
	 *            the end of the string. If end is omitted, slice will extract
	 *            to the end of the string.
	 * @return a portion of the original string.
	 */
	public JSString slice(int start, int end) { return null; }

	/**
	 * The split method splits a string into an array of strings by separating
	 * the string into substrings.
	 * 
	 * @param sep
	 *            Either a string or regular expression.
	 * @return an array of split strings.
	 */
	public JSString[] split(JSString sep) { return null; }

	/**
	 * The split method splits a string into an array of strings by separating
	 * the string into substrings.
	 * 
	 * @param sep
	 *            Either a string or regular expression.
	 * @param howmany
	 *            limitations for the number of times its arguments.
	 * @return an array of split strings.
	 */
	public JSString[] split(JSString sep, int howmany) { return null; }

	/**
	 * The split method splits a string into an array of strings by separating
	 * the string into substrings.
	 * 
	 * @param sep
	 *            Either a string or regular expression.
	 * @return an array of split strings.
	 */
	public JSString[] split(String sep) { return null; }

	/**
	 * The split method splits a string into an array of strings by separating
	 * the string into substrings.
	 * 
	 * @param sep
	 *            Either a string or regular expression.
	 * @param howmany
	 *            limitations for the number of times its arguments.
	 * @return an array of split strings.
	 */
	public JSString[] split(String sep, int howmany) { return null; }

	/**
	 * The split method splits a string into an array of strings by separating
	 * the string into substrings.
	 * 
	 * @param sep
	 *            Either a string or regular expression.
	 * @return an array of split strings.
	 */
	public JSString[] split(char sep) { return null; }

	/**
	 * The split method splits a string into an array of strings by separating
	 * the string into substrings.
	 * 
	 * @param sep
	 *            Either a string or regular expression.
	 * @param howmany
	 *            limitations for the number of times its arguments.
	 * @return an array of split strings.
	 */
	public JSString[] split(char sep, int howmany) { return null; }

	/**
	 * The substr method returns portion of the string. The first argument
	 * specifies the position of the first character to include in the returned
	 * substring. The second argument specifies how many characters to include
	 * in the returned stubstring. If the second argument is not present a
	 * substring is returned from the position of the first character to the end
	 * of the string.
	 * 
	 * @param start
	 *            is the character to start the substring.
	 * @return a portion of the string.
	 */
	public JSString substr(int start) { return null; }

	/**
	 * The substr method returns portion of the string. The first argument
	 * specifies the position of the first character to include in the returned
	 * substring. The second argument specifies how many characters to include
	 * in the returned stubstring. If the second argument is not present a
	 * substring is returned from the position of the first character to the end
	 * of the string.
	 * 
	 * @param start
	 *            is the character to start the substring.
	 * @param len
	 *            how many characters to include
	 * @return a portion of the string.
	 */
	public JSString substr(int start, int len) { return null; }

	/**
	 * The substring () method takes numbers as values and returns the portion
	 * of the string as substring. It will return a substring including the
	 * characters from starting position to the character before the ending
	 * position.
	 * 
	 * @param start
	 *            is the number of a first char
	 * @return a portion of the original string
	 * @see JSString#substring(JSNumber, JSNumber)
	 */
	public JSString substring(JSNumber start) { return null; }

	/**
	 * The substring () method takes numbers as values and returns the portion
	 * of the string as substring. It will return a substring including the
	 * characters from starting position to the character before the ending
	 * position.
	 * 
	 * @param start
	 *            is the number of a first char
	 * @return a portion of the original string
	 * @see JSString#substring(JSNumber, JSNumber)
	 */
	public JSString substring(int start) { return null; }

	/**
	 * The substring () method takes numbers as values and returns the portion
	 * of the string as substring. It will return a substring including the
	 * characters from starting position to the character before the ending
	 * position.
	 * 
	 * @param start
	 *            is the number of a first char
	 * @param len
	 *            length of chars
	 * @return a portion of the original string
	 * @see JSString#substring(JSNumber, JSNumber)
	 */
	public JSString substring(JSNumber start, JSNumber len) { return null; }

	/**
	 * The substring () method takes numbers as values and returns the portion
	 * of the string as substring. It will return a substring including the
	 * characters from starting position to the character before the ending
	 * position.
	 * 
	 * @param start
	 *            is the number of a first char
	 * @param len
	 *            length of chars
	 * @return a portion of the original string
	 * @see JSString#substring(JSNumber, JSNumber)
	 */
	public JSString substring(int start, int len) { return null; }

	/**
	 * The substring () method takes numbers as values and returns the portion
	 * of the string as substring. It will return a substring including the
	 * characters from starting position to the character before the ending
	 * position.
	 * 
	 * @param start
	 *            is the number of a first char
	 * @param len
	 *            length of chars
	 * @return a portion of the original string
	 * @see JSString#substring(JSNumber, JSNumber)
	 */
	public JSString substring(JSNumber start, int len) { return null; }

	/**
	 * The substring () method takes numbers as values and returns the portion
	 * of the string as substring. It will return a substring including the
	 * characters from starting position to the character before the ending
	 * position.
	 * 
	 * @param start
	 *            is the number of a first char
	 * @param len
	 *            length of chars
	 * @return a portion of the original string
	 * @see JSString#substring(JSNumber, JSNumber)
	 */
	public JSString substring(int start, JSNumber len) { return null; }

	/**
	 * Returns JSString so calls can chain, but the body returns null, so in the JVM
	 * s.toLowerCase().toUpperCase() throws NullPointerException on the second call.
	 */
	public JSString toLowerCase() { return null; }

	/**
	 * Takes no locale argument and, like toLowerCase, returns null.
	 */
	public JSString toUpperCase() { return null; }

	/**
	 * Of the replace overloads, only this one declares a RegExp parameter, and it pairs it with a
	 * String replacement.
	 */
	public JSString replace(RegExp _R, String s) { return null; }

	/**
	 * Returns the primitive value of this object as a double.
	 * @return the primitive value as a double.
	 */
	@Override
	public Double valueOf() { return null; }

}
