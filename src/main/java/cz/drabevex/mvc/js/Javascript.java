package cz.drabevex.mvc.js;

import cz.drabevex.mvc.components.dom.MVCLinkElement;
import cz.drabevex.mvc.components.dom.MVCTableCellElement;
import cz.drabevex.mvc.components.dom.MVCTableRowElement;
import cz.drabevex.mvc.components.page.FilterPage;
import cz.drabevex.mvc.dwr.AjaxException;
import cz.drabevex.mvc.js.api.ActionOperation;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.ColumnOperation;
import cz.drabevex.mvc.js.api.FilterOperation;
import cz.drabevex.mvc.js.api.FormFieldOperation;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.GridPageOperation;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.TabGroupOperation;
import cz.drabevex.mvc.js.api.TabOperation;
import cz.drabevex.mvc.js.api.UpdatableOperation;
import cz.drabevex.mvc.js.context.PageContext;
import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.HTMLDocument;
import cz.drabevex.mvc.js.ecma.HTMLNode;
import cz.drabevex.mvc.js.ecma.Hash;
import cz.drabevex.mvc.js.ecma.JSDate;
import cz.drabevex.mvc.js.ecma.JSNumber;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.ecma.JSString;
import cz.drabevex.mvc.js.ecma.Navigator;
import cz.drabevex.mvc.js.ecma.ObjectRange;
import cz.drabevex.mvc.js.ecma.RegExp;
import cz.drabevex.mvc.js.ecma.Storage;
import cz.drabevex.mvc.js.ecma.Window;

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
	public final static Navigator navigator = null;
	public static Storage localStorage;
	/**
	 * The arguments of the running JavaScript function.
	 */
	public final static Array arguments = null;
	/**
	 * Browser flags of the runtime (Internet Explorer's compatibility mode, version 11 and up).
	 */
	public static boolean ie_compat;
	public static boolean is_ie11up;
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
	public static String printDateTime(Object date, String dateFormat, String timeFormat) { return null; }
	public static JSDate parseDateTime(Object dateStr, String dateFormat, String timeFormat) { return null; }
	public static String printTime(Object date, String format) { return null; }
	public static JSDate parseTime(Object timeStr, String format) { return null; }
	public static void showCalendar(Object bel,String format) {}
	public static void showCalendar(Object bel,String format,Object options) {}
	/**
	 * Základní funkce pro logování
	 */
	public static void debugPrint(Object message) {}
	public static void warnPrint(Object message) {}
	public static void errorPrint(Object message) {}
	/**
	 * Funkce pro obsluhu chyb a reverse AJAX
	 */
	public static void defaultErrorHandler(String message, AjaxException ex) {}
	public static void handleException(Exception e) {}
	public static void enableReverseAjax() {}
	public static void loadContextJS(String contextName, Function callback) {}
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
	public static <O> O _JS(Object script) { return null; }
	public static Function _Fn(String script) { return null; }
	public static JSString _S(String str) { return null; }
	public static String _S(JSString str) { return null; }
	public static JSNumber _N(Number number) { return null; }
	public static Number _N(JSNumber number) { return null; }
	public static RegExp _R(String script) { return null; }
	public static RegExp _R(String script, String flags) { return null; }
	public static RegExp _R(RegExp regex) { return null; }
	public static <T> T[] _JS(Array<T> array) { return null; }
	public static <T> Array<T> _JS(T[] array) { return null; }
	public static Object[] ___7(Array array) { return null; }
	/**
	 * Prototype funkce
	 */
	public static <E extends Element> E $(Object elementOrId) { return null; }
	public static <T> Array<T> $A(Object arrayOrList) { return null; }
	public static <E extends Element> E $F(Object elementOrId) { return null; }
	public static Hash $H(Object elementOrId) { return null; }
	public static ObjectRange $R(Object start, Object end) { return null; }
	public static ObjectRange $R(Object start, Object end, boolean exclusive) { return null; }
	public static Array $W(String str) { return null; }
	public static <E extends Element> E[] $$(String selector) { return null; }
	/**
	 * MVC funkce pro vyhledání komponent: the one-argument form gives the component stored on an
	 * element (an element or its name), the two-argument form stores one there.
	 */
	public static FormFieldOperation $View(Object elementOrName) { return null; }
	public static FormFieldOperation $View(Object element, Object view) { return null; }
	public static FormViewOperation $Form(Object elementOrName) { return null; }
	public static FormViewOperation $Form(Object element, Object view) { return null; }
	public static GridViewOperation $Grid(Object elementOrName) { return null; }
	public static GridViewOperation $Grid(Object element, Object view) { return null; }
	public static <E extends Element> E $Table(String name) { return Javascript.$("t:"+name); }
	public static ColumnOperation $Column(Object elementOrName) { return null; }
	public static ColumnOperation $Column(Object element, Object column) { return null; }
	public static ActionOperation $Action(Object elementOrName) { return null; }
	public static ActionOperation $Action(Object element, Object action) { return null; }
	public static FilterOperation $Filter(Object elementOrName) { return null; }
	public static FilterOperation $Filter(Object element, Object filter) { return null; }
	public static PageOperation $Page(Object element) { return null; }
	public static GridPageOperation $GridPage(Object elementOrModule) { return null; }
	public static BeanPageOperation $FormPage(Object element, Object page) { return null; }
	/**
	 * A tab's header (TB), link (TL) and content (TC) elements all give the tab.
	 */
	public static TabOperation $TB(Object element) { return null; }
	public static TabOperation $TB(Object element, Object tab) { return null; }
	public static TabOperation $TL(Object element) { return null; }
	public static TabOperation $TL(Object element, Object tab) { return null; }
	public static TabOperation $TC(Object element, Object tab) { return null; }
	public static <E extends Element> E $Core(String name) { return null; }
	public static TabGroupOperation $TG(Object elementOrId) { return null; }
	public static TabGroupOperation $TG(Object element, Object tabGroup) { return null; }
	public static <E extends Element> E $TGContent(String id) { return null; }
	public static <E extends UpdatableOperation> E $$Updatable(String id) { return null; }
	/**
	 * Elements of a grid column and of the form and grid pages of a module (ids f-page-module and
	 * g-page-module).
	 */
	public static Element $column(String property) { return null; }
	public static Element $form$page(String module) { return null; }
	public static Element $grid$page(String module) { return null; }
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
		 * Globaní objekt flagující zapnutí debugovacích procedur
		 */
		public static boolean debug;
		/**
		 * Globaní objekt flagující použití includeLink
		 */
		public static boolean useIncludeLink;
		/**
		 * The application's base path, the page's namespace and module, the styles' path and the
		 * script version.
		 */
		public static String basePath;
		public static String namespace;
		public static String module;
		public static String stylePath;
		public static String jsVersion;
		public static String beforeUnloadMessage;
		public static Events events;
		/**
		 * The filter page that filters the current list.
		 */
		public static FilterPage filter;
		/**
		 * The page-wide events: observe registers a handler under an event name, fire calls the
		 * handlers; the fire field is the same function, to bind.
		 */
		public static class Events extends JSObject {
			public Function fire;

			public void fire(String eventName) {}
			public void observe(String eventName, Function handler) {}
		}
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
		public static boolean isNotValid(Object val) { return false; }
		public static boolean isEmpty(Object val) { return false; }
		public static boolean isNotEmpty(Object val) { return false; }
		public static boolean isNumberOrString(Object val) { return false; }
		public static boolean isValidId(Object id) { return false; }
		/**
		 * Debug output of one area (e.g. "EVENTS"), and whether that area's output is on
		 */
		public static void debug(String area, String message) {}
		public static boolean isDebugEnabled(String area) { return false; }
		/**
		 * The DWR proxy of a page context by its name, and the page registered under a name
		 */
		public static PageContext getContext(String contextName) { return null; }
		public static PageOperation getPage(String name) { return null; }
		public static void registerPage(String name, PageOperation page) {}
		public static void withContext(String contextName, Function callback) {}
		public static boolean hasPending() { return false; }
		public static void runPending() {}
		public static void updateDirty(boolean dirty) {}
		/**
		 * Posts the file of a file input to the module's upload URL with the page's id, then calls
		 * the callback
		 */
		public static void uploadFile(Element page, String module, Object fileInput, Function callback) {}
		/**
		 * Favorites: adding a link under a label (first in the list or not, its module, the global
		 * and user flags, a callback); moving, removing and renaming one by its id
		 */
		public static void addToFavorites(String link, String name, boolean first, String module, boolean global, boolean user, Function callback) {}
		public static void moveFavorite(String id, String nextId, String prevId) {}
		public static void removeFavorite(String id) {}
		public static void renameFavorite(String id, String name) {}
	}
}
