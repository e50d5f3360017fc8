package cz.drabevex.mvc.js;

import cz.drabevex.mvc.components.FormView;
import cz.drabevex.mvc.components.GridView;
import cz.drabevex.mvc.components.actions.ActionElement;
import cz.drabevex.mvc.components.form.TabGroupElement;
import cz.drabevex.mvc.components.form.ViewElement;
import cz.drabevex.mvc.components.grid.FilterElement;
import cz.drabevex.mvc.components.grid.MVCLinkElement;
import cz.drabevex.mvc.components.grid.MVCTableCellElement;
import cz.drabevex.mvc.components.grid.MVCTableRowElement;
import cz.drabevex.mvc.components.grid.TableColumn;

import java.util.Iterator;

/**
 * Agregátor Javascriptových funkcí a rámcových obektů
 */
public class Javascript {
	/**
	 * Základní zabudované javascriptové objekty 
	 */
	public final static HTMLDocument document = null;
	/**
	 * window and self are separate constants of the same type, so code can name either one.
	 */
	public final static Window window = null;
	public final static Window self = null;
	public final static Screen screen = null;
	/**
	 * Základní zabudované javascriptové funkce 
	 */
	public static long setTimeout(String call, int timeout) {	return 0;	}
	/**
	 * The int and long overloads of setTimeout take the same arguments in the same order and
	 * always return 0 here. Treat the returned id only as a value to pass back to clearTimeout.
	 */
	public static long setTimeout(Function funct, int timeout) { return 0; }
	public static long setTimeout(String call, long timeout) {	return 0;	}
	public static long setTimeout(Function funct, long timeout) { return 0; }
	public static void clearTimeout(long timer) {}
	public static void alert(String message) {}
	public static boolean confirm(String message) { return false; }
	/**
	 * The result type is inferred from the assignment target. The cast is unchecked, so a wrong
	 * type fails where the value is used, not here.
	 */
	public static <O> O eval(String expr) { return null; }
	public static String escape(String message) { return null; }
	public static String unescape(String message) { return null; }
	public static String encodeURI(String message) { return null; }
	public static String encodeURIComponent(String message) { return null; }
	public static String decodeURI(String message) { return null; }
	public static String decodeURIComponent(String message) { return null; }
	/**
	 * isNaN and isFinite both always return true here, whatever the input.
	 */
	public static boolean isNaN(Object val) { return true; }
	public static boolean isFinite(Object val) { return true; }
	/**
	 * Calls toString, so a null argument throws NullPointerException. Text that is not an integer
	 * throws NumberFormatException.
	 */
	public static int parseInt(Object val) { return Integer.parseInt(val.toString()); }
	/**
	 * Integer.parseInt rejects decimals: "2.5" throws NumberFormatException instead of giving 2.
	 */
	public static int parseInt(String val) { return Integer.parseInt(val); }
	/**
	 * intValue truncates and can wrap: 3.9 gives 3, and a Long above Integer.MAX_VALUE wraps
	 * around.
	 */
	public static int parseInt(Number val) { return val.intValue(); }
	public static int parseInt(int val) { return val; }
	/**
	 * The cast truncates toward zero: -2.7f gives -2. NaN gives 0, and values out of range clamp
	 * to Integer.MIN_VALUE or MAX_VALUE.
	 */
	public static int parseInt(float val) { return (int)val; }
	public static int parseInt(double val) { return (int)val; }
	/**
	 * Unlike the one-argument overloads, this one always returns null here and does no parsing.
	 */
	public static Integer parseInt(Object val,int base) { return null; }
	public static Float parseFloat(Object val) { return null; }
	public static JSNumber Number(Object val) { return null; }
	public static JSString String(Object val) { return null; }
	/**
	 * Základní zabudované javascriptové globální konstanty
	 */
	public final static Object undefined = null;
	public final static Object NaN = null;
	public final static Object Infinity = null;
	/**
	 * Iterátor nad objektem
	 */
	public static Iterator<?> iterator(Object bean) {
		return null;
	}
	/**
	 * Funkce pro tisk a parsování datumu
	 */
	public static String printDate(Object date, String format) { return null; }
	public static JSDate parseDate(Object dateStr,String format) { return null; }
	public static void showCalendar(Object bel,String format) {}
	public static void showCalendar(Object bel,String format,Object options) {}
	/**
	 * Základní funkce pro logování
	 */
	public static void debugPrint(Object message) {}
	public static void warnPrint(Object message) {}
	public static void errorPrint(Object message) {}
	/**
	 * Funkce pro vkládání odkazů a vytváření HTML elementů
	 */
	public static void includeLink(String url) {}
	/**
	 * The element type is chosen by the caller through inference. No check ties it to the tag
	 * name.
	 */
	public static <E extends HTMLNode> E elem(String name) { return null; }
	public static <E extends HTMLNode> E elem(String name,Object attrs) { return null; }
	public static <E extends HTMLNode> E elem(String name,Object attrs,Object style) { return null; }
	public static MVCTableRowElement htmlTableRow(Object attrs) { return null; }
	public static MVCTableCellElement htmlTableCell(Object attrs) { return null; }
	public static MVCLinkElement htmlLink() { return null; }
	public static MVCLinkElement htmlLink(Object attrs) { return null; }
	public static MVCLinkElement htmlLink(Object attrs,Object style) { return null; }
	/**
	 * Základní funkce pro manipulaci s arrayi a objekty
	 */
	public static int length(Object o) { return 0; }
	public static void put(Object o, Object key, Object data) {}
	public static <O> O get(Object o, Object key) { return null; }
	public static void push(Object o, Object data) {}
	public static <O> O pop(Object o) { return null; }
	public static void splice(Object o, Object key) {}
	public static void splice(Object o, Object key,int count) {}
	public static void insert(Object o, Object key, Object data) {}
	public static void swap(Object o, Object key1, Object key2) {}
	/**
	 * Základní funkce pro manipulaci se stringy
	 */
	public static String firstUppercase(String s) { return null; }
	public static String firstLowercase(String s) { return null; }
	/**
	 * Funkce pro výkon základních operací s beany
	 */
	public static boolean isBean(Object o) { return false; }
	public static boolean exists(Object o) { return false; }
	public static void setNestedBeanProperty(Object bean, String property, Object value) {}
	public static <O> O getNestedBeanProperty(Object bean, String property) { return null; }
	/**
	 * Funkce pro manipulaci s klientským GUI
	 */
	public static void hideOrClose(Object w) {}
	public static Coord getElementPosition(Element elt) { return null; }
	public static Coord getElementWindowPosition(Element elt) { return null; }
	public static void delayedWindowFocus(int delay) {}
	public static boolean xShowModalDialog(String sURL, Object vArguments, String sFeatures, Function sHandler){ return false; }
	/**
	 * Funkce pro formátování čísel a měn
	 */
	public static String formatCurrency(double value) { return null; }
	public static String formatCurrency(double value, int precision) { return null; }
	public static String formatCurrency(double value, int precision, String floatingPointDelim) { return null; }
	public static String formatCurrency(double value, int precision, String floatingPointDelim, String groupDelim) { return null; }
	public static String formatNumber(double value) { return null; }
	public static String formatNumber(double value, int precision) { return null; }
	public static String formatNumber(double value, int precision, String floatingPointDelim) { return null; }
	/**
	 * Varargs of a generic type. Calls can draw an unchecked generic array creation warning.
	 */
	public static <N extends Number> N max(N... numbers) { return null; }
	/**
	 * Ostatní funkce
	 */
	public static void showLoadingDiv() {}
	public static void hideLoadingDiv() {}
	/**
	 * Zkratky pro vložený skript a konverze JS typů
	 */
	public static <O> O __(String script) { return null; }
	public static Function _Fn(String script) { return null; }
	public static JSString _S(String str) { return null; }
	public static String _S(JSString str) { return null; }
	public static JSNumber _N(Number number) { return null; }
	public static Number _N(JSNumber number) { return null; }
	public static Regex _R(String script) { return null; }
	public static Regex _R(Regex regex) { return null; }
	public static <O> O[] _A(Array array) { return null; }
	public static <O> Array _A(O[] array) { return null; }
	/**
	 * Prototype funkce
	 */
	public static <E extends Element> E $(Object elementOrId) { return null; }
	public static Array $A(Object arrayOrList) { return null; }
	public static <E extends Element> E $F(Object elementOrId) { return null; }
	public static Hash $H(Object elementOrId) { return null; }
	public static ObjectRange $R(Object start, Object end) { return null; }
	public static ObjectRange $R(Object start, Object end, boolean exclusive) { return null; }
	public static Array $W(String str) { return null; }
	public static <E extends Element> E[] $$(String selector) { return null; }
	/**
	 * MVC funkce pro vyhledání komponent
	 */
	@SuppressWarnings("unchecked")
	public static <E extends ViewElement> E $View(String name) { return (E)Javascript.$("v:"+name); }
	/**
	 * The cast to FormView is checked, but a null from $ passes it and comes back as null.
	 */
	public static FormView $Form(String name) { return (FormView)Javascript.$("f:"+name); }
	public static GridView $Grid(String name) { return (GridView)Javascript.$("g:"+name); }
	public static <E extends Element> E $Table(String name) { return Javascript.$("t:"+name); }
	public static TableColumn $Column(String name) { return (TableColumn)Javascript.$("td:"+name); }
	@SuppressWarnings("unchecked")
	public static <E extends ActionElement> E $Action(String name) { return (E)Javascript.$(name+"-action"); }
	@SuppressWarnings("unchecked")
	public static <F extends FilterElement> F $Filter(String name) { return (F)Javascript.$(name+"-filter"); }
	public static <E extends Element> E $Core(String name) { return null; }
	public static TabGroupElement $TG(String id) { return null; }
	public static <E extends Element> E $TGContent(String id) { return null; }
	public static <E extends UpdatableElement> E $$Updatable(String id) { return null; }
	/**
	 * Detekce prohlížeče
	 */
	public static boolean IsIE() { return false; }
	public static boolean IsIE(int version) { return false; }
	public static boolean IsFF() { return false; }
	/**
	 * Základní funkce
	 */
	public static boolean hasModalWindow() { return false; }
	/**
	 * JS assertions
	 */
	public static void assertEqual(Object expected,Object actual) {}
	public static void assertNotEqual(Object expected,Object actual) {}
	/**
	 * Reprezentace staticke javovske tridy pro namespace dwr
	 */
	public static class dwr extends JSObject {
		/**
		 * Reprezentace statické javovské třídy pro namespace dwr.util
		 */
		public static class util {
			/**
			 * A mutable static, so every user sees the same value.
			 */
			public static String _emptyTableCellReplacement;
			/**
			 * An inner class, not a static one, so instances need an enclosing util instance.
			 */
			public class RowOptions extends JSObject {
				public Integer cellNum;
				public Integer rowNum;
				public Integer counter;
				public Object rowData;
				public String data;
				public Boolean editable;
			}
			public static void removeAllRows(Object target) {}
			public static void addRows(Object target, Object... arg) {}
			public static void addHtmlRows(Object target, Object... arg) {}
			public static void replaceHtmlRows(Object target, Object... arg) {}
			public static void setValue(Object target, String value) {}
			public static String getValue(Object target) { return null; }
			public static String escapeHtml(String html) { return null; }
			public static String unescapeHtml(String html) { return null; }
		}
		/**
		 * Reprezentace statické javovské třídy pro namespace dwr.engine
		 */
		public static class engine {
			public static void beginBatch() {}
			public static void endBatch() {}
			public static void endBatch(Object options) {}
			public static void setActiveReverseAjax(boolean ra) {}
			public static String _getScriptSessionId() { return null; }
		}
		/**
		 * Reprezentace statické javovské třídy pro soubory
		 */
		public static class CommonsMultipartFile {
			/**
			 * Původní jméno souboru
			 */
			public static String originalFilename;
		}
	}
	/**
	 * Reprezentace staticke javovske tridy pro namespace mvc
	 */
	public static class mvc extends JSObject {
		/**
		 * Number and currency formatting both default to 2 decimal places, with "," as the decimal
		 * mark and a space as the group delimiter.
		 */
		public static final int DEFAULT_NUMBER_PRECISION = 2;
		public static final int DEFAULT_CURRENCY_PRECISION = 2;
		public static final String DEFAULT_FLOATING_POINT_DELIM = ",";
		public static final String DEFAULT_GROUP_DELIM = " ";
		public static final String DEFAULT_CURRENCY_SYMBOL = "Kč";
		/**
		 * Mapování měn
		 */
		protected static class CurrencyMap {
			/**
			 * The fields are package-private and never assigned, so they stay null.
			 */
			String CZK,EUR,USD;
		}
		/**
		 * Globální konstanta pro mapování měn
		 */
		public static final CurrencyMap CURRENCY_MAP = new CurrencyMap();
		/**
		 * A compile-time constant, so Java code that branches on it has that branch folded at
		 * compile time.
		 */
		public static final boolean useCurrencyMap = false;
		/**
		 * Globální objekt pro klávesové zkratky
		 */
		public static KPH kph;
		/**
		 * Globální objekt vývojárského logu
		 */
		public static Logger logger;
		/**
		 * Globaní objekt flagující zapnutí debugovacích procedur
		 */
		public static boolean debug;
		/**
		 * Globaní objekt flagující použití includeLink
		 */
		public static boolean useIncludeLink;
		/**
		 * Funkce pro správné mapování měny
		 */
		public static String getMappedCurrency(Object object) { return null; }
		/**
		 * Funkce pro inicializaci kph
		 */
		public static void initKPH() {}
		/**
		 * Funkce pro inicializaci logu
		 */
		public static void initLogger() {}
		/**
		 * Metoda pro zapnutí debugovacích funkcí
		 */
		public static void setDebug(boolean dbg) {}
		/**
		 * Test validity hodnoty
		 */
		public static boolean isValid(Object val) { return false; }
	}
}
