/*
 * Static string helpers: Czech and Slovak diacritic folding through a fixed character map,
 * character filtering, repetition and padding, truncation, hex encoding of bytes, joining,
 * word-aware wrapping of CRLF-separated text, and loose comparisons. Several helpers turn null or
 * non-positive input into EMPTY_STRING, while safeSubstring, toLength and splitText return null
 * for null input. isSimilarString and diffSimilarStrings both rely on stripDiacritics. Padding,
 * fitting and truncation are built on repeat, empty and safeSubstring.
 */
package cz.drabevex.mvc.util;

import java.text.BreakIterator;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class TextUtils {

	public static final String EMPTY_STRING = "";

	private TextUtils() {
		throw new AssertionError("Forbidden use of contructor!");
	}

	/**
	 * Maps each accented letter to its unaccented ASCII letter. It is created here and filled by
	 * the later static block, which works because static initializers run in source order.
	 */
	private static final Map<Character, Character> nationalChars;
	static {
		nationalChars = CollectionUtils.newMap();
	}

	/**
	 * Parallel to US_ASCII: the letter at index i is replaced by US_ASCII[i], so both arrays must
	 * keep the same length and order. Letters listed twice, such as 'ď', map to the same letter
	 * both times, so the later put changes nothing.
	 */
	private final static Character[] UTF_16 = { 'ě', 'š', 'č', 'ř', 'ž', 'ý', 'á', 'í', 'é', 'ó', 'ú', 'ů', 'ď', 'ť', 'ň', 'Ě', 'Š', 'Č', 'Ř', 'Ž', 'Ý', 'Á',
			'Í', 'É', 'Ó', 'Ů', 'Ú', 'Ď', 'Ť', 'Ň', 'ä', 'ď', 'ĺ', 'ľ', 'ň', 'ŕ', 'ť', 'ú', 'Ä', 'Ď', 'Ĺ', 'Ľ', 'Ň', 'Ŕ', 'Ť', 'Ú', 'ô', 'Ô' };

	private final static Character[] US_ASCII = { 'e', 's', 'c', 'r', 'z', 'y', 'a', 'i', 'e', 'o', 'u', 'u', 'd', 't', 'n', 'E', 'S', 'C', 'R', 'Z', 'Y',
			'A', 'I', 'E', 'O', 'U', 'U', 'D', 'T', 'N', 'a', 'd', 'l', 'l', 'n', 'r', 't', 'u', 'A', 'D', 'L', 'L', 'N', 'R', 'T', 'U', 'o', 'O' };

	static {
		// The loop runs over UTF_16's length, so a shorter US_ASCII would throw during class
		// initialization.
		for (int i = 0; i < UTF_16.length; i++) {
			nationalChars.put(UTF_16[i], US_ASCII[i]);
		}
	}

	public static String stripDiacritics(String input) {
		StringBuilder buffer = new StringBuilder(input.length());
		for (int i = 0; i < input.length(); i++) {
			// Characters outside the map, including all ASCII, are copied unchanged, so the output
			// keeps the input's length; e.g. "Žluťoučký" becomes "Zlutoucky".
			Character chr = nationalChars.get(input.charAt(i));
			if (chr != null) {
				buffer.append(chr);
			} else {
				buffer.append(input.charAt(i));
			}
		}
		return buffer.toString();
	}

	public static String strip(String input, String forbiddenChars) {
		return strip(input, forbiddenChars.toCharArray());
	}

	/**
	 * Drops every occurrence of any char in forbiddenChars; e.g. strip("a-b_c", "-_") gives "abc".
	 * The labeled continue skips the append as soon as one forbidden char matches.
	 */
	public static String strip(String input, char[] forbiddenChars) {
		StringBuilder buffer = new StringBuilder(input.length());
		outer: for (char ch : input.toCharArray()) {
			for (char forbiddenChar : forbiddenChars) {
				if (ch == forbiddenChar) {
					continue outer;
				}
			}
			buffer.append(ch);
		}
		return buffer.toString();
	}

	public static String empty(int count) {
		return repeat(' ', count);
	}

	/**
	 * A count of zero or less yields EMPTY_STRING without touching str.
	 */
	public static String repeat(String str, int count) {
		if (count > 0) {
			StringBuilder result = new StringBuilder(count * str.length());
			for (int i = 0; i < count; i++) {
				result.append(str);
			}
			return result.toString();
		}
		return EMPTY_STRING;
	}

	public static String repeat(char c, int count) {
		if (count > 0) {
			StringBuilder result = new StringBuilder(count);
			for (int i = 0; i < count; i++) {
				result.append(c);
			}
			return result.toString();
		}
		return EMPTY_STRING;
	}

	/**
	 * Null arguments are skipped rather than appended as "null", and no arguments give an empty
	 * string.
	 */
	public static String concat(Object... str) {
		StringBuilder result = new StringBuilder();
		for (Object s : str) {
			if (s != null) {
				result.append(s);
			}
		}
		return result.toString();
	}

	/**
	 * Prepends c repeated (size - length) times; e.g. leftPadding("7", "0", 3) gives "007". The
	 * repeat count is bounded, not the final length, so a multi-char c overshoots size. A null str
	 * yields just the padding, and a str of size chars or more is returned untouched.
	 */
	public static String leftPadding(String str, String c, int size) {
		if (str == null) {
			return repeat(c, size);
		}
		if (str.length() >= size) {
			return str;
		}
		return repeat(c, size - str.length()) + str;
	}

	public static String rightPadding(String str, String c, int size) {
		if (str == null) {
			return repeat(c, size);
		}
		if (str.length() >= size) {
			return str;
		}
		return str + repeat(c, size - str.length());
	}

	/**
	 * Cuts to at most size chars rather than removing whitespace; a negative size or null str
	 * yields EMPTY_STRING.
	 */
	public static String trim(String str, int size) {
		if (str == null || size < 0) {
			return EMPTY_STRING;
		}
		if (str.length() <= size) {
			return str;
		}
		return str.substring(0, size);
	}

	/**
	 * A blank input, including one of only spaces, becomes EMPTY_STRING instead of being returned
	 * as is.
	 */
	public static String makeFirstLowercase(String str) {
		if (StringUtils.isBlank(str)) {
			return EMPTY_STRING;
		}
		return str.substring(0, 1).toLowerCase() + str.substring(1);
	}

	public static String makeFirstUppercase(String str) {
		if (StringUtils.isBlank(str)) {
			return EMPTY_STRING;
		}
		return str.substring(0, 1).toUpperCase() + str.substring(1);
	}

	public static String getBytesAsHexStr(byte[] bytes) {
		if (bytes == null) {
			return EMPTY_STRING;
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			int value = bytes[i];
			// Java bytes are signed, so adding 256 maps -128..-1 onto 128..255. For example, byte
			// -1 becomes 255, with high 15 and low 15, giving "FF"; byte 10 gives "0A".
			if (value < 0) {
				value += 256;
			}
			int high = value / 16;
			int low = value % 16;
			sb.append(getIntAsHexStr(high));
			sb.append(getIntAsHexStr(low));
		}
		return sb.toString();
	}

	/**
	 * Only 0..15 produce a digit; any other value yields EMPTY_STRING.
	 */
	public static String getIntAsHexStr(int i) {
		if (i >= 0 && i <= 9) {
			return String.valueOf(i);
		}
		if (i == 10) {
			return "A";
		}
		if (i == 11) {
			return "B";
		}
		if (i == 12) {
			return "C";
		}
		if (i == 13) {
			return "D";
		}
		if (i == 14) {
			return "E";
		}
		if (i == 15) {
			return "F";
		}
		return EMPTY_STRING;
	}

	/**
	 * Joins the elements of the provided array into a single String containing the provided list of elements.
	 */
	public static String join(String separator, String[] strings) {
		// handle null and zero elements before building a buffer
		if (strings == null) {
			return EMPTY_STRING;
		}
		if (strings.length == 0) {
			return EMPTY_STRING;
		}
		// The first element is appended alone so the separator goes only between elements.
		StringBuilder buf = new StringBuilder(strings.length * strings[0].length()).append(strings[0]);
		for (int i = 1; i < strings.length; i++) {
			buf.append(separator).append(strings[i]);
		}
		return buf.toString();
	}

	/**
	 * Consumes the iterator; a null element is appended as "null".
	 */
	public static String join(String separator, Iterator<?> objects) {
		StringBuilder buf = new StringBuilder();
		if (objects.hasNext()) {
			buf.append(objects.next());
		}
		while (objects.hasNext()) {
			buf.append(separator).append(objects.next());
		}
		return buf.toString();
	}

	public static String join(String separator, Collection<?> collection) {
		return join(separator, collection.iterator());
	}

	public static String[] splitText(String text, int lineSize) {
		if (text == null) {
			return null;
		}
		// The pattern matches only a CR followed by an LF, so text that uses a bare LF stays one
		// line.
		String[] lines = text.split("[\\\r][\\\n]");
		boolean splitLines = false;
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].length() > lineSize) {
				splitLines = true;
				break;
			}
		}

		// Wrapping is done only when some line exceeds lineSize; otherwise the plain split is
		// returned.
		if (splitLines) {
			try {
				List<String> ll = CollectionUtils.newList();
				BreakIterator word = BreakIterator.getWordInstance();
				int start = 0;
				int end = 0;
				for (int i = 0; i < lines.length; i++) {
					if (lines[i].length() > lineSize) {
						word.setText(lines[i]);
						start = 0;
						end = lineSize;
						// Trace for lineSize 10 and "hello world again": preceding(11) gives
						// boundary 6, so "hello " is emitted. The next window ends at 16, is
						// pulled back to 15, and preceding(16) gives 12, so "world " is emitted.
						// The 5 chars left fit, and "again" ends the loop.
						do {
							// preceding(end + 1) finds the last word boundary at or before end;
							// BreakIterator.DONE is -1, which also ends the do-while.
							if ((end = word.preceding(end + 1)) != BreakIterator.DONE) {

								// There is no boundary inside the window, e.g. one long word, so
								// the line is cut hard at lineSize chars.
								if (end <= start) {
									end = start + lineSize;
								}
								if (end >= lines[i].length()) {
									end = lines[i].length();
									ll.add(lines[i].substring(start, end));
									break;
								}
								ll.add(lines[i].substring(start, end));
								start = end;
								end = start + lineSize;

								if (end >= lines[i].length()) {
									end = lines[i].length();
								}
								// Adds the tail in one piece once what remains is shorter than
								// lineSize.
								if (end - start + 1 <= lineSize) {
									ll.add(lines[i].substring(start, end));
									break;
								}
								if (end + 1 >= lines[i].length()) {
									end = lines[i].length() - 2;
								}

							}
						} while (end != -1);
					} else {
						ll.add(lines[i]);
					}
				}

				lines = ll.toArray(new String[0]);
			} catch (IllegalArgumentException iex) {
				System.out.println("message parsing error: " + iex.getMessage());
			}
		}
		return lines;
	}

	/** True when s starts with open and ends with close ("{...}"). */
	public static boolean hasParens(String s, char open, char close) {
		return s != null && s.length() >= 2 && s.charAt(0) == open && s.charAt(s.length() - 1) == close;
	}

	/**
	 * Two blank strings never count as the same, even when they are equal.
	 */
	public static boolean isSameString(String str1, String str2) {
		if (StringUtils.isNotBlank(str1) && StringUtils.isNotBlank(str2)) {
			if (str1.equals(str2)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Trims, folds diacritics and ignores case, so " Čech" and "cech" are similar; blank input on
	 * either side gives false.
	 */
	public static boolean isSimilarString(String str1, String str2) {
		if (StringUtils.isNotBlank(str1) && StringUtils.isNotBlank(str2)) {
			if (stripDiacritics(str1.trim()).equalsIgnoreCase(stripDiacritics(str2.trim()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts the length difference plus the mismatched positions over the shorter string,
	 * case-sensitively; e.g. "Abc" vs "abcd" gives 1 + 1 = 2. The swap makes str1Conv the shorter
	 * one, which holds because stripDiacritics keeps lengths. If one side is blank, the other's
	 * trimmed length is returned, and two blanks give 0.
	 */
	public static int diffSimilarStrings(String str1, String str2) {
		if (StringUtils.isNotBlank(str1) && StringUtils.isNotBlank(str2)) {
			String str1Conv = stripDiacritics(str1.trim());
			String str2Conv = stripDiacritics(str2.trim());
			if (str1.trim().length() > str2.trim().length()) {
				String temp = str1Conv;
				str1Conv = str2Conv;
				str2Conv = temp;
			}
			int diff = str2Conv.length() - str1Conv.length();

			for (int i = 0; i < str1Conv.length(); i++) {
				if (str1Conv.charAt(i) != str2Conv.charAt(i)) {
					diff++;
				}
			}
			return diff;
		} else if (StringUtils.isNotBlank(str1)) {
			return str1.trim().length();
		} else if (StringUtils.isNotBlank(str2)) {
			return str2.trim().length();
		}
		return 0;
	}

	/**
	 * Two nulls are reported as different.
	 */
	public static boolean isSameValue(Object value1, Object value2) {
		if (value1 != null && value2 != null) {
			if (value1.equals(value2)) {
				return true;
			}
		}
		return false;
	}

	public static String safeSubstring(String input, int startIndex) {
		if (input != null) {
			return safeSubstring(input, startIndex, input.length());
		} else {
			return null;
		}
	}

	/**
	 * Clamps endIndex to the input length; e.g. ("abc", 1, 10) gives "bc". A startIndex past the
	 * end, or an endIndex not above startIndex, yields an empty string.
	 */
	public static String safeSubstring(String input, int startIndex, int endIndex) {
		if (input != null) {
			if (input.length() < startIndex) {
				return "";
			}
			if (endIndex <= startIndex) {
				return "";
			}
			return input.substring(startIndex, input.length() < endIndex ? input.length() : endIndex);
		} else {
			return null;
		}
	}

	public static String toLength(String input, int length) {
		return safeSubstring(input, 0, length);
	}

	/**
	 * Pads with trailing spaces or cuts so the result is exactly length chars: ("abc", 5) gives
	 * "abc  " and ("abcdef", 4) gives "abcd". Null becomes all spaces.
	 */
	public static String fitToLength(String input, int length) {
		if (input == null) {
			return empty(length);
		}
		if (input.length() < length) {
			// align left
			input += empty(length - input.length());
		}
		return toLength(input, length);
	}

	/**
	 * Pads on the left, but overlong input still keeps its first length chars.
	 */
	public static String fitToLengthAlignRight(String input, int length) {
		if (input == null) {
			return empty(length);
		}
		if (input.length() < length) {
			// align right
			input = empty(length - input.length()) + input;
		}
		return toLength(input, length);
	}

}
