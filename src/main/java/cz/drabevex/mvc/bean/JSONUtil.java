package cz.drabevex.mvc.bean;

import cz.drabevex.java.util.functions.Function;
import cz.drabevex.java.util.functions.Predicate;
import cz.drabevex.mvc.bean.core.JSONBuilder;
import cz.drabevex.mvc.bean.core.JSONParser;
import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.DateUtils;
import cz.drabevex.mvc.util.GenericTypeUtils;
import cz.drabevex.mvc.util.datetime.MVCTimeInstant;

import java.beans.PropertyDescriptor;
import java.util.Date;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import javax.time.calendar.LocalDate;
import javax.time.calendar.LocalDateTime;
import javax.time.calendar.LocalTime;
import javax.time.calendar.format.DateTimeFormatters;

import org.springframework.beans.BeanUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Utility class to work with JSON objects. Functionality is rather
 * scarse, using the targeted task & goal JSON parsers should be
 * used for most part
 */
public final class JSONUtil {

	/** Null literal for JSON syntax */
	public static final String NULL_VALUE = "null";

	/** Start of array literal for JSON syntax */
	public static final char ARRAY_START = '[';
	/** End of array literal for JSON syntax */
	public static final char ARRAY_END = ']';
	/** Start of hash literal for JSON syntax */
	public static final char HASH_START = '{';
	/** End of hash literal for JSON syntax */
	public static final char HASH_END = '}';
	/** Comma for JSON syntax */
	public static final char COMMA = ',';
	/** Colon for JSON syntax */
	public static final char COLON = ':';
	/** Double quote for JSON syntax */
	public static final char DOUBLE_QUOTE = '"';
	/** Single quote for JSON syntax */
	public static final char SINGLE_QUOTE = '\'';
	/** Slash for JSON syntax */
	public static final char SLASH = '/';
	/** Backslash for JSON syntax */
	public static final char BACK_SLASH = '\\';

	/**
	 * Parse json string to map of simple property names mapped to corresponding
	 * string values ignoring nested structures.
	 * @param json JSON string to be parsed
	 * @return map of simple property chains mapped to values 
	 */
	public static Map<String, String> jsonToPropertyMap(String json) {
		// Every value is kept as its literal text. Unquoted tokens such as null, true or 12 are
		// stored as the strings "null", "true" and "12".
		final Map<String, String> result = CollectionUtils.newMap();
		final char[] jsonChars = json.toCharArray();
		// Starts at -1 so the first nextChar reads index 0, with an empty prefix so top-level keys
		// carry no leading dot.
		parseJsonBean(result, new JSONBeanContext(jsonChars, -1, ""));
		return result;
	}

	/**
	 * Instantiates and updates bean with JSON string.
	 * If bean implements JSONParser, it delegates parsing method to bean
	 * instance, otherwise it parses JSON and updates its properties with given
	 * json string
	 * @param json json string to be parsed
	 * @param clazz bean class for instantiation
	 * @return the object instantiated and updated with json string
	 * @throws BeanInstantiationException If instantiation was not successfull
	 */
	@SuppressWarnings("unchecked")
	public static <B> B fromJson(String json, Class<B> clazz) {
		final B bean = BeanUtils.instantiate(clazz);
		// The new instance is used only as a parser; whatever fromJSON returns is the result,
		// which need not be this instance.
		if (bean instanceof JSONParser) {
			final JSONParser<B> parser = (JSONParser<B>)bean;
			return parser.fromJSON(json);
		}
		return InstantiationUtils.updateBean(bean, json);
	}

	public static String toJson(final Object data) {
		return toJson(data, null);
	}

	/**
	 * Converts given data to json. Builds simple json from java.lang.* objects and
	 * maps, iterables and arrays of such objects. Uses bean indrospection to
	 * serialize standard java beans to json.
	 *
	 * @param data the object to be transformed to json.
	 * @param filter filter of bean properties to include in json
	 * @return the json representation of data.
	 */
	public static String toJson(final Object data, final Set<String> filter) {
		final StringBuilder buffer = new StringBuilder(256);
		appendJson(buffer, data, filter);
		return buffer.toString();
	}

	@SuppressWarnings({"rawtypes","unchecked"})
	static void appendJson(final StringBuilder buffer, final Object data, Set<String> filter) {
		// Branch order matters. Strings, dates and arrays are matched before Iterable and Map, and
		// JSONBuilder before plain bean introspection. Anything unmatched is serialized as a bean.
		if (data == null){
			buffer.append(NULL_VALUE);
		} else if (GenericTypeUtils.isNumberOrBoolean(data)){
			// Numbers and booleans
			buffer.append(String.valueOf(data));
		} else if (data instanceof CharSequence || data instanceof Character){
			// String or char, call appendString which will append escaped string
			appendString(buffer, data.toString());
		} else if (data instanceof Date){
			// Util.Date format to iso time
			appendDate(buffer, (Date) data);
		} else if (data instanceof LocalDateTime){
			// JSR-310 LocalDateTime
			appendDatetime(buffer, (LocalDateTime) data);
		} else if (data instanceof LocalDate){
			// JSR-310 LocalDate
			appendDate(buffer, (LocalDate) data);
		} else if (data instanceof LocalTime){
			// JSR-310 LocalTime
			appendTime(buffer, (LocalTime) data);
		} else if (data instanceof MVCTimeInstant){
			// MVC time instant
			appendTime(buffer, (MVCTimeInstant) data);
		} else if (data.getClass().isArray()) {
			// Array of object
			appendArray(buffer, ObjectUtils.toObjectArray(data), filter);
		} else if (data instanceof Iterable) {
			// Iterable of objects
			appendIterable(buffer, (Iterable)data, filter);
		} else if (data instanceof Map) {
			// Map
			appendMap(buffer,(Map)data, filter); // casting to rawtype
		} else if (data instanceof JSONBuilder) {
			// JSON builder processed by its own json builder
			buffer.append(((JSONBuilder)data).toJSON());
		} else {
			// Standard java bean instrospection
			appendBean(buffer, data, filter);
		}

	}

	static void appendTime(StringBuilder buffer, final MVCTimeInstant d) {
		appendString(buffer, d.asSQLString());
	}

	static void appendTime(StringBuilder buffer, final LocalTime d) {
		appendString(buffer, d.toString(DateTimeFormatters.isoTime()));
	}

	static void appendDate(StringBuilder buffer, final LocalDate d) {
		appendString(buffer, d.toString(DateTimeFormatters.isoDate()));
	}

	static void appendDatetime(StringBuilder buffer, final LocalDateTime d) {
		appendString(buffer, d.toString(DateTimeFormatters.isoDateTime()));
	}

	static void appendDate(StringBuilder buffer, final Date d){
		appendString(buffer, DateUtils.printIsoDatetime(d));
	}

	static void appendIterable(final StringBuilder buffer, final Iterable<?> v, final Set<String> filter) {
		startArray(buffer);
		for (Object o : v) {
			// Each element is serialized into its own buffer and then copied in; the filter is
			// passed on unchanged, not narrowed.
			buffer.append(toJson(o, filter));
			buffer.append(COMMA);
		}
		finishArray(buffer);
		buffer.toString();
	}

	static void appendArray(final StringBuilder buffer, final Object[] v, final Set<String> filter) {
		startArray(buffer);
		for (Object o : v) {
			buffer.append(toJson(o, filter));
			buffer.append(COMMA);
		}
		finishArray(buffer);
	}

	@SuppressWarnings("rawtypes")
	static void appendMap(final StringBuilder buffer, final Map<?,?> map, final Set<String> filter) {
		startHash(buffer);

		for (Map.Entry<?, ?> entry : map.entrySet()) {
			final String property = String.valueOf(entry.getKey());
			// The map key's string form is matched against the filter; non-string keys are
			// compared through String.valueOf.
			if (filter != null && !filter.contains(property)){
				continue;
			}
			final Object value = entry.getValue();
			// Append only not empty values
			if (!isEmpty(value)) {
				appendProperty(buffer, property);
				buffer.append(COLON);
				appendJson(buffer, value, subFilter(filter, property));
				buffer.append(COMMA);
			}
		}
		finishHash(buffer);
	}

	static void appendBean(final StringBuilder buffer, final Object bean, final Set<String> filter) {
		// Empty bean is NULL in JSON
		if (isEmpty(bean)){
			buffer.append(NULL_VALUE);
			return;
		}

		startHash(buffer);
		for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(bean.getClass())){
			// Only properties with both a getter and a setter are written. Read-only ones such as
			// getClass are left out.
			if (pd == null || pd.getWriteMethod() == null || pd.getReadMethod() == null){
				continue;
			}
			final String property = pd.getName();
			if (filter != null && !filter.contains(property)){
				continue;
			}
			// Append only properties with read method and not empty value
			Object value = ReflectionUtils.invokeMethod(pd.getReadMethod(), bean);
			if (!isEmpty(value)) {
				appendProperty(buffer, property);
				buffer.append(COLON);
				appendJson(buffer, value, subFilter(filter, property));
				buffer.append(COMMA);
			}
		}
		finishHash(buffer);
	}

	/**
	 * Keeps only paths under the property, with its prefix removed. For example {"a.b","a.c","d"}
	 * with property "a" gives {"b","c"}. If nothing matches, the result is an empty but non-null
	 * set, so the nested object keeps none of its properties. A null or empty filter is passed on
	 * unchanged.
	 */
	static Set<String> subFilter(final Set<String> filter, final String property) {
		return CollectionUtils.isNotEmpty(filter) ?
				CollectionUtils.newSet(
					CollectionUtils.filter(filter, new StartsWithCond(property + ".")),
					new RemovePrefixTransformer(property + ".")
				) : filter;
	}

	/**
	 * Helper method to append properties to string
	 * builder.
	 * @param buffer StringBuilder to append the quoted property name.
	 * @param property property to append in double quotes
	 */
	static void appendProperty(StringBuilder buffer, final String property){
		appendString(buffer, property);
	}

	/**
	 * Helper method to append string literal to string
	 * builder.
	 * @param buffer StringBuilder to append the quoted string literal.
	 * @param str string to append escaped in double quotes
	 */
	static void appendString(StringBuilder buffer, final String str){
		buffer.append(DOUBLE_QUOTE);
		appendEscaped(buffer, str);
		buffer.append(DOUBLE_QUOTE);
	}

	/**
	 * Helper method to escape given string according to
	 * JSON string literal syntax.
	 * @param str string to be escaped
	 * @return the escaped string
	 */
	public static String escapeString(final String str) {
		final int length = str.length();
		// The extra capacity leaves room for a few escapes before the builder has to grow.
		final StringBuilder buffer = new StringBuilder(length + 4);
		appendEscaped(buffer, str);
		return buffer.toString();
	}

	/*
	 * Appends all escaped characters
	 */
	static void appendEscaped(final StringBuilder buffer, final String str) {
		for (char ch : str.toCharArray()){
			switch (ch) {
				// The forward slash is escaped too, so "/" is written as "\/".
				case DOUBLE_QUOTE:
				case SLASH:
				case BACK_SLASH:
					buffer.append(BACK_SLASH);
					buffer.append(ch);
					break;
				case '\b':
					buffer.append("\\b");
					break;
				case '\t':
					buffer.append("\\t");
					break;
				case '\n':
					buffer.append("\\n");
					break;
				case '\f':
					buffer.append("\\f");
					break;
				case '\r':
					buffer.append("\\r");
					break;
				default:
					if (ch < ' ') {
						buffer.append("\\u00");
						final String t = Integer.toHexString(ch);
						if (t.length() == 1) {
							buffer.append('0');
						}
						buffer.append(t);
					} else {
						buffer.append(ch);
					}
			}
		}
	}

	/*
	 * Begin an array literal to JSON string. Just appends array start char.
	 */
	static void startArray(StringBuilder json) {
		json.append(ARRAY_START);
	}

	/*
	 * Finish array literal to JSON string. Replaces trailing comma with array
	 * end char, or adds array end char if no trailing comma.
	 */
	static void finishArray(StringBuilder buffer) {
		finishStructure(buffer, ARRAY_END);
	}

	/*
	 * Begin JSON hash literal. Appends just opening char.
	 */
	static void startHash(final StringBuilder buffer) {
		buffer.append(HASH_START);
	}

	/*
	 * Finish JSON hash literal. Removes trailing comma, ends hash literal.
	 */
	static void finishHash(final StringBuilder buffer) {
		finishStructure(buffer, HASH_END);
	}

	/**
	 * Separators are written after every element, so a non-empty structure ends with a stray comma
	 * that becomes the end char. An empty one still ends with its start char, so "[" becomes "[]"
	 * and "{" becomes "{}".
	 */
	private static void finishStructure(final StringBuilder buffer, final char endChar) {
		final int lastIdx = buffer.length() - 1;
		// Replaces last ',' with given character, if last character is
		// comma, otherwise just append given char at the end of buffer
		if (buffer.charAt(lastIdx) == COMMA) {
			buffer.setCharAt(lastIdx, endChar);
		} else {
			buffer.append(endChar);
		}
	}

	// Very primitive check for empty object, does not check for arrays,
	// collections or maps, only Simple Beans are checked for emptiness
	static boolean isEmpty(final Object bean)
	{
		if (bean instanceof SimpleBean){
			return ((SimpleBean)bean).empty() && !((SimpleBean)bean).inner();
		}
		return bean == null;
	}

	// Hidden constructror & api class
	private JSONUtil(){
		// Thrown even through reflection, so the class cannot be instantiated.
		throw new AssertionError("Forbidden use of contructor!");
	}

	// Parse JSON string
	static int parseJsonBean(final Map<String, String> result, final JSONBeanContext context) {
		/*
		 *   Handling different characters and previous state:
		 *    - characters w/o special meaning are appended to context buffer
		 *    - backslash inside quotes marks the next character as escaped
		 *    - quotes are handled as start/end of property name or value
		 *    - whitespace outside quotes is skipped
		 */
		while (context.nextChar()) {
			// Whitespace outside quotes is dropped, not treated as a separator: unquoted "a b" is
			// stored as "ab".
			if (Character.isWhitespace(context.currChar()) && context.isNotQuoted()){
				continue;
			} else if (context.isEscapedChar()) {
				context.finishEscaped();
			} else if (handleBeanChar(result, context)) {
				return context.pos;
			}
		}
		// At end of input a pending unquoted value is stored. This covers a top-level object
		// without a closing '}'.
		handleLastValue(result, context);
		// Steps back so the returned position points at the last character rather than past the
		// array.
		return context.backChar();
	}

	static void handleLastValue(Map<String, String> result, JSONContext context) {
		if (context.isState(State.VALUE)){
			result.put(context.property(), context.value());
		}
	}

	static boolean handleBeanChar(final Map<String, String> result, final JSONBeanContext context) {
		// Process bean literal char
		switch (context.currChar()) {
			case COLON:
				handleColon(context);
				break;
			case COMMA:
				handleComma(result, context);
				break;
			case ARRAY_START:
				handleArrayStart(result, context);
				break;
			case ARRAY_END:
				handleArrayEnd(context);
				break;
			case DOUBLE_QUOTE:
				handleDoubleQuoted(result, context);
				break;
			case SINGLE_QUOTE:
				handleSingleQuoted(result, context);
				break;
			case HASH_START:
				handleBeanStart(result, context);
				break;
			case HASH_END:
				if (handleBeanEnd(result, context)){
					return true;
				}
				break;
			case BACK_SLASH:
				handleEscape(context);
				break;
			default:
				context.append();
		}
		return false;
	}

	// Parse JSON array string
	static int parseJsonArray(final Map<String, String> result, final JSONArrayContext context) {
		while (context.nextChar()) {
			if (Character.isWhitespace(context.currChar()) && context.isNotQuoted()){
				continue;
			} else if (context.isEscapedChar()) {
				context.finishEscaped();
			} else if (handleArrayChar(result, context)) {
				return context.pos;
			}
		}
		throw new IllegalStateException("JSON Syntax Error: Unexpected end of json string");
	}

	static boolean handleArrayChar(final Map<String, String> result, final JSONArrayContext context) {
		// Process array literal char
		switch (context.currChar()) {
			case COMMA:
				handleComma(result, context);
				break;
			case ARRAY_START:
				handleArrayStart(result, context);
				break;
			case ARRAY_END:
				if (handleArrayEnd(result, context)){
					return true;
				}
				break;
			case DOUBLE_QUOTE:
				handleDoubleQuoted(result, context);
				break;
			case SINGLE_QUOTE:
				handleSingleQuoted(result, context);
				break;
			case HASH_END:
				// Bean end inside array is valid only when quoted
				handleBeanEnd(context);
				break;
			case HASH_START:
				handleBeanStart(result, context);
				break;
			case BACK_SLASH:
				handleEscape(context);
				break;
			default:
				context.append();
		}
		return false;
	}

	/**
	 * A comma outside quotes stores any pending unquoted value, then requires the context to be
	 * between items. A bean resets to PROPERTY and an array to VALUE; a comma right after a colon
	 * or another comma throws.
	 */
	static void handleComma(final Map<String, String> result, final JSONContext context) {
		if (context.isQuoted()){
			context.append();
		} else {
			if (context.isValue()){
				result.put(context.property(), context.value());
				context.nextValue();
			}

			if (!context.isNextValue()){
				throw new IllegalStateException("JSON Syntax Error: Unexpected end of value statement");
			} else {
				context.resetValue();
			}
		}
	}

	static void handleColon(final JSONBeanContext context) {
		if (context.isQuoted()){
			context.append();
		} else {
			// An unquoted property name ends at the colon. A quoted one has already moved to
			// NEXT_VALUE at its closing quote.
			if (context.isState(State.PROPERTY)){
				context.finishProperty();
			}
			if (context.isState(State.NEXT_VALUE)){
				context.startValue();
			} else {
				throw new IllegalStateException("JSON Syntax Error: Unexpected start of value statement");
			}
		}
	}

	static void handleDoubleQuoted(final Map<String, String> result, final JSONContext context) {
		if (context.isSingleQuoted()){
			context.append();
		} else if (context.isState(State.DOUBLE_QUOTED_PROPERTY)) {
			context.finishProperty();
		} else if (context.isState(State.DOUBLE_QUOTED_VALUE)) {
			result.put(context.property(), context.value());
			context.nextValue();
		} else if (context.isState(State.PROPERTY)) {
			context.setState(State.DOUBLE_QUOTED_PROPERTY);
		} else if (context.isState(State.VALUE)) {
			context.setState(State.DOUBLE_QUOTED_VALUE);
		} else {
			throw new IllegalStateException("JSON Syntax Error: Unexpected Start/end of quoted literal");
		}
	}

	static void handleSingleQuoted(final Map<String, String> result, final JSONContext context) {
		if (context.isDoubleQuoted()){
			context.append();
		} else if (context.isState(State.SINGLE_QUOTED_PROPERTY)) {
			context.finishProperty();
		} else if (context.isState(State.SINGLE_QUOTED_VALUE)) {
			result.put(context.property(), context.value());
			context.nextValue();
		} else if (context.isState(State.PROPERTY)) {
			context.setState(State.SINGLE_QUOTED_PROPERTY);
		} else if (context.isState(State.VALUE)) {
			context.setState(State.SINGLE_QUOTED_VALUE);
		} else {
			throw new IllegalStateException("JSON Syntax Error: Unexpected Start/end of quoted literal");
		}
	}

	static void handleArrayStart(final Map<String, String> result, final JSONContext context) {
		if (context.isQuoted()){
			context.append();
		} else if (!context.isValue()){
			throw new IllegalStateException("JSON Syntax Error: Unexpected start of nested array value");
		} else {
			// Process array recursively
			context.pos = parseJsonArray(result, new JSONArrayContext(context));
			context.nextValue();
		}
	}

	static void handleArrayEnd(final JSONBeanContext context) {
		if (context.isQuoted()){
			context.append();
		} else {
			throw new IllegalStateException("JSON Syntax Error: Unexpected end of nested array value");
		} 
	}

	static boolean handleArrayEnd(final Map<String, String> result, final JSONArrayContext context) {
		if (context.isQuoted()){
			context.append();
		} else {
			if (context.isValue()){
				// On "[]" the ']' sits right after the start, so nothing is stored and an empty
				// array adds no keys. A value ended by ']' after any element is stored under the
				// current index.
				if (!context.isAtStart()){
					// Current context isn't immediately after array start so current value
					// is not empty so save it
					result.put(context.property(), context.value());
				}
				// After value is saved, return true, and end processing
				return true;
			} else if (context.isNextValue()){
				// After comma
				return true;
			}
			// not anything, throw exception
			throw new IllegalStateException("JSON Syntax Error: Unexpected end of nested array value");
		}
		return false;
	}

	static void handleBeanStart(final Map<String, String> result, final JSONContext context) {
		if (context.isQuoted()){
			context.append();
		} else if (context.isState(State.PROPERTY) && context.isAtStart()){
			return;
		} else if (!context.isValue()){
			throw new IllegalStateException("JSON Syntax Error: Unexpected start of nested bean value");
		} else {
			// Process bean recursively
			context.pos = parseJsonBean(result, new JSONBeanContext(context));
			context.nextValue();
		}
	}

	static void handleBeanEnd(final JSONArrayContext context) {
		if (context.isQuoted()){
			context.append();
		} else {
			throw new IllegalStateException("JSON Syntax Error: Unexpected end of nested bean value");
		}
	}

	static boolean handleBeanEnd(final Map<String, String> result,final JSONBeanContext context) {
		if (context.isQuoted()){
			context.append();
		} else {
			if (context.isValue()){
				result.put(context.property(), context.value());
				return true;
			} else if (context.isState(State.NEXT_PAIR) || (context.isState(State.PROPERTY) && context.emptyValue())){
				return true;
			}
			throw new IllegalStateException("JSON Syntax Error: Unexpected end of nested bean value");
		}
		return false;
	}

	static void handleEscape(final JSONContext context) {
		if (context.isQuoted()){
			context.startEscaped();
		} else {
			throw new IllegalStateException("JSON Syntax Error: Unexpected occurence of escape");
		}
	}

	static final EnumSet<State> QUOTED = EnumSet.of(State.SINGLE_QUOTED_PROPERTY, State.SINGLE_QUOTED_VALUE, State.DOUBLE_QUOTED_PROPERTY, State.DOUBLE_QUOTED_VALUE);
	static final EnumSet<State> SINGLE_QUOTED = EnumSet.of(State.SINGLE_QUOTED_PROPERTY, State.SINGLE_QUOTED_VALUE);
	static final EnumSet<State> DOUBLE_QUOTED = EnumSet.of(State.DOUBLE_QUOTED_PROPERTY, State.DOUBLE_QUOTED_VALUE);

	// Help classes
	private static class JSONBeanContext extends JSONContext {

		protected String property = null;

		/**
		 * Nested keys are the parent property plus a dot. For example {"a":{"b":1}} yields "a.b"
		 * -> "1".
		 */
		JSONBeanContext(final JSONContext parent) {
			this(parent.jsonChars, parent.pos, parent.property() + ".");
		}

		JSONBeanContext(final char[] chars, final int pos, final String prefix) {
			super(chars, pos, prefix);
			this.state = State.PROPERTY;
		}

		@Override
		String property() {
			return property;
		}

		void startValue() {
			buf.setLength(0);
			state = State.VALUE;
		}

		@Override
		void resetValue() {
			state = State.PROPERTY;
			property = null;
			buf.setLength(0);
		}

		@Override
		void finishProperty() {
			property = propertyPrefix + buf.toString();
			state = State.NEXT_VALUE;
		}

		@Override
		void nextValue() {
			state = State.NEXT_PAIR;
		}

		@Override
		boolean isNextValue() {
			return state == State.NEXT_PAIR;
		}
	}

	private static class JSONArrayContext extends JSONContext {

		protected int index = 0;

		/**
		 * Array elements reuse the parent property as prefix. For example {"c":[2,3]} yields
		 * "c[0]" -> "2" and "c[1]" -> "3".
		 */
		JSONArrayContext(final JSONContext parent) {
			this(parent.jsonChars, parent.pos, parent.property());
		}

		JSONArrayContext(final char[] chars, final int pos, final String prefix) {
			super(chars, pos, prefix);
			this.state = State.VALUE;
		}

		@Override
		String property() {
			return propertyPrefix + "[" + index + "]";
		}

		/**
		 * Leaves the element index pointing at the next slot, so nested beans and arrays inside an
		 * array get the right index.
		 */
		@Override
		void nextValue() {
			state = State.NEXT_VALUE;
			index++;
		}

		@Override
		void finishProperty() {
		}

	}

	private static abstract class JSONContext {

		protected final StringBuilder buf = new StringBuilder();
		protected final char[] jsonChars;
		protected final String propertyPrefix;
		protected final int start;
		protected int pos;
		protected char ch;
		protected boolean escape = false;
		protected State state;

		JSONContext(final char[] chars, final int pos,final String prefix) {
			this.jsonChars = chars;
			this.propertyPrefix = prefix;
			this.start = pos;
			this.pos = this.start;
		}

		abstract String property();

		boolean nextChar() {
			if (++pos < jsonChars.length) {
				ch = jsonChars[pos];
				return true;
			}
			return false;
		}

		int backChar() {
			return --pos;
		}

		char currChar() {
			return ch;
		}

		void append() {
			buf.append(ch);
		}

		abstract void finishProperty();

		void resetValue() {
			buf.setLength(0);
			this.state = State.VALUE;
		}

		abstract void nextValue();

		String value() {
			return buf.toString();
		}

		boolean emptyValue() {
			return buf.length() == 0;
		}

		boolean isNextValue() {
			return state == State.NEXT_VALUE;
		}

		boolean isValue() {
			return state == State.VALUE;
		}

		boolean isState(final State s) {
			return s == state;
		}

		void setState(final State s) {
			state = s;
		}

		/**
		 * True only when the current char is the first non-whitespace char after the context's
		 * opening position. At top level start is -1, so this matches a leading '{'.
		 */
		boolean isAtStart() {
			for (int i = start + 1; i < pos; i++) {
				if (!Character.isWhitespace(jsonChars[i])) {
					return false;
				}
			}
			return true;
		}

		boolean isAfterStart() {
			return pos > (start + 1);
		}

		boolean isNotQuoted() {
			return !QUOTED.contains(state);
		}

		boolean isQuoted() {
			return QUOTED.contains(state);
		}

		boolean isSingleQuoted() {
			return SINGLE_QUOTED.contains(state);
		}

		boolean isDoubleQuoted() {
			return DOUBLE_QUOTED.contains(state);
		}

		boolean isEscapedChar() {
			return escape && QUOTED.contains(state);
		}

		void startEscaped() {
			escape = true;
		}

		/**
		 * Appends the escaped character as it stands, so "\n" in the input is stored as the letter
		 * n, not a newline.
		 */
		void finishEscaped() {
			append();
			escape = false;
		}
	}

	/**
	 * PROPERTY and VALUE collect unquoted text, the QUOTED states collect quoted text, NEXT_VALUE
	 * follows a property name or an array element, and NEXT_PAIR follows a complete bean value.
	 */
	private enum State {
		SINGLE_QUOTED_PROPERTY, DOUBLE_QUOTED_PROPERTY,
		SINGLE_QUOTED_VALUE, DOUBLE_QUOTED_VALUE,
		PROPERTY, VALUE,
		NEXT_VALUE,
		NEXT_PAIR
	}

	private static final class RemovePrefixTransformer implements Function<String, String> {
		private final String prefix;
		private final int beginIndex;

		RemovePrefixTransformer(final String property) {
			prefix = property;
			beginIndex = prefix.length();
		}

		@Override
		public String apply(final String entry) {
			// Assumes the entry starts with the prefix, as guaranteed by the StartsWithCond filter
			// applied first in subFilter.
			return entry.substring(beginIndex);
		}
	}

	private static final class StartsWithCond implements Predicate<String> {
		private final String prefix;

		StartsWithCond(final String property) {
			prefix = property;
		}

		@Override
		public boolean test(final String entry) {
			return entry.startsWith(prefix);
		}
	}

}
