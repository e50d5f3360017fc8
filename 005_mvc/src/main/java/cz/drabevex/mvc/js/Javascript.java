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
 * 
 * Základní JavaScriptové funkce a volání inline JavaScriptového kódu.
 *
 *
 */
public class Javascript {
	
	/**
	 * These four globals are final and null, so dereferencing them from ordinary Java code always
	 * throws NullPointerException; they only name the page objects.
	 */
	public final static HTMLDocument document = null;
	public final static Window window = null;
	public final static Window self = null;
	public final static Screen screen = null;
	
	/**
	 * Nastavení časování JavaScriptového volání.
	 * @param call JavaScriptová funkce, která je volána v případě uplynutí časového limitu.
	 * @param timeout Počet milisekund do zavolání funkce call.
	 * @return Vrací identifikátor, kterým se dá identifikovat toto volání a použít pro zrušení. 
	 */
	public static long setTimeout(String call,int timeout){return 0;}
	
	/**
	 * Nastavení časování JavaScript funkce.
	 * @param funct JavaScript funkce, která je volána v případě uplynutí časového limitu.
	 * @param timeout Počet milisekund do zavolání funkce funct.
	 * @return Vrací identifikátor, kterým se dá identifikovat toto volání a použít pro zrušení. 
	 */
	public static long setTimeout(Function funct,int timeout){return 0	;}
	
	
	/**
	 * Nastavení časování JavaScript funkce.
	 * @param call JavaScript funkce, která je volána v případě uplynutí časového limitu.
	 * @param timeout Počet milisekund do zavolání funkce call.
	 * @return Vrací identifikátor, kterým se dá identifikovat toto volání a použít pro zrušení. 
	 */
	public static long setTimeout(String call,long timeout){return 0;}
	
	/**
	 * Nastavení časování JavaScript funkce.
	 * @param funct JavaScript funkce, která je volána v případě uplynutí časového limitu.
	 * @param timeout Počet milisekund do zavolání funkce funct.
	 * @return Vrací identifikátor, kterým se dá identifikovat toto volání a použít pro zrušení. 
	 */
	public static long setTimeout(Function funct,long timeout){return 0;}
	
	/**
	 * Zrušení časovaného volání.
	 * @param timer Identifikátor časovaného JavaScriptového volání.
	 */
	public static void clearTimeout(long timer){}
	
	/**
	 * Zobrazí výstrahu se zadanou textovou zprávou.
	 * @param message
	 */
	public static void alert(String message){}
	
	/**
	 * Zobrazi potvrzovací dialog. V případě potvrzení uživatelem se vrací true, jinak false.
	 * @param message
	 * @return
	 */
	public static boolean confirm(String message){return false;}
	
	/**
	 * Spuštění inline JavaScript.
	 * @param <O>
	 * @param expr
	 * @return Pokud není v inline skriptu návratová hodnota zadaná explicitně,
	 * je automaticky vrácena hodnota poslední volaného inline JavaScriptového
	 * příkazu (pokud se nejedná o void, pak je návratová hodnota undefined).
	 */
	public static <O> O eval(String expr){return null;}
	
	/**
	 * Escapuje url.
	 * @param message
	 * @return
	 */
	public static String escape(String message){return null;}
	
	/**
	 * Unescapuje url.
	 * @param message
	 * @return
	 */	
	public static String unescape(String message){return null;}
	
	
	/**
	 * Zakoduje URI.
	 * @param message
	 * @return
	 */
	public static String encodeURI(String message){return null;}
	
	/**
	 * Zakoduje komponentu URI.
	 * @param message
	 * @return
	 */	
	public static String encodeURIComponent(String message){return null;}
	
	
	/**
	 * Odekoduje URI.
	 * @param message
	 * @return
	 */
	public static String decodeURI(String message){return null;}
	
	/**
	 * Odekoduje komponentu URI.
	 * @param message
	 * @return
	 */	
	public static String decodeURIComponent(String message){return null;}
	
	
	/**
	 * Ověří, zda na vstupu byla zadána neplatná hodnota.
	 * @param val
	 * @return
	 */
	public static boolean isNaN(Object val){return true;}
	
	
	/**
	 * Ověří, zda je vstupní číselná hodnota konečná či nekonečná.
	 * @param val
	 * @return
	 */
	public static boolean isFinite(Object val){return true;}
	
	/**
	 * Parses the toString() of the argument. Null throws NullPointerException, and text such as
	 * "12px" or "1.5" throws NumberFormatException instead of being cut at the first bad
	 * character.
	 */
	public static int parseInt(Object val){return Integer.parseInt(val.toString());} 
	public static int parseInt(String val){return Integer.parseInt(val);}
	/**
	 * intValue() keeps only the low 32 bits of a Long, so 4294967297L gives 1.
	 */
	public static int parseInt(Number val){return val.intValue();}
	public static int parseInt(int val){return val;} 
	/**
	 * The cast truncates toward zero: -2.7f gives -2. NaN gives 0, and values past the int range
	 * clamp to Integer.MAX_VALUE or MIN_VALUE.
	 */
	public static int parseInt(float val){return (int)val;}
	public static int parseInt(double val){return (int)val;}
	/**
	 * Returns null here, unlike the single-argument overloads, which do parse.
	 */
	public static Integer parseInt(Object val,int base){return null;}
	
	public static Float parseFloat(Object val){return null;}
	
	public static JSNumber Number(Object val){return null;}
	public static JSString String(Object val){return null;}
	
	/**
	 * undefined, NaN and Infinity are all null in Java, so they cannot be told apart with == or
	 * equals.
	 */
	public final static Object undefined = null;
	public final static Object NaN = null;
	public final static Object Infinity = null;
	
	    	
	public static Iterator iterator(Object bean){return null;}
	public static String printDate(Object date,String format){return null;}
	public static JSDate parseDate(Object dateStr, String format){return null;}

	public static void showCalendar(Object bel, String format){}
	public static void showCalendar(Object bel, String format,Object properties){}
	
	public static void debugPrint(Object message){}
	public static void warnPrint(Object message){}
	public static void errorPrint(Object message){}
	
	/**
	 * Vloží odkaz na zadanou url.
	 * @param url
	 */
	public static void includeLink(String url){}
	
	/**
	 * The element type is inferred from the assignment target, so a wrong target type fails only
	 * where the result is used.
	 */
	public static <E extends HTMLNode> E elem(String name){return null;}
	public static <E extends HTMLNode> E elem(String name,Object properties){return null;}
	public static <E extends HTMLNode> E elem(String name,Object properties,Object options){return null;}
	
	public static MVCTableRowElement htmlTableRow(Object properties){return null;}
	
	public static MVCTableCellElement htmlTableCell(Object properties){return null;}

	public static MVCLinkElement htmlLink(){return null;}
	public static MVCLinkElement htmlLink(Object properties){return null;}
	public static MVCLinkElement htmlLink(Object properties,Object options){return null;}
	
	/**
	 * Vrací délku pole.
	 * @param o pole
	 * @return
	 */
	public static int length(Object o){return 0;}
	
	/**
	 * Přiřazení hodnoty do pole/hashe/objektu dle klíče.
	 * @param o
	 * @param key
	 * @param data
	 */
	public static void put(Object o, Object key, Object data){}
	
	
	/**
	 * Vrací hodnotu z pole/hashe/objektu dle klíče.
	 * @param o
	 * @param key
	 * @return
	 */
	public static <O> O get(Object o, Object key){return null;}
	
	/**
	 * Přidání hodnoty na konec pole.
	 * @param o
	 * @param data
	 */
	public static void push(Object o, Object data){}
	
	/**
	 * Vrací poslední hodnotu z pole a odebírá ji z pole.
	 * @param <O>
	 * @param o
	 * @return
	 */
	public static <O> O pop(Object o){return null;}
	
	/**
	 * Smazání hodnoty dle indexu z pole.
	 * @param o
	 * @param index
	 */
	public static void splice(Object o, Object index){}
	
	/**
	 * Smazání položky/položek dle indexu z pole.
	 * @param o
	 * @param index
	 * @param count počet položek.
	 */
	public static void splice(Object o, Object index, int count){}
	
	/**
	 *  Vložení položky do pole na zadaný index. Ostatní položky se posunou
	 *  o jednu pozici dopředu.
	 * @param o
	 * @param index
	 * @param data
	 */
	public static void insert(Object o, Object index, Object data){}
	
	/**
	 * Prohození dvou položek v poli.
	 * @param o
	 * @param key1
	 * @param key2
	 */
	public static void swap(Object o, Object key1, Object key2){}
	
	
	/**
	 * Získá zadaný řetězec a převede jeho první písmeno na velké.
	 * @param s
	 * @return
	 */
	public static String firstUppercase(String s){return null;}
	
	
	/**
	 * Získá zadaný řetězec a převede jeho první písmeno na malé.
	 * @param s
	 * @return
	 */
	public static String firstLowercase(String s){return null;}
	
	
	/**
	 * Ověří, zda zadaný objekt je javabean.
	 * @param o
	 * @return
	 */
	public static boolean isBean(Object o){return false;}
	
	/**
	 * Ověří, zda zadaný objekt existuje.
	 * @param o
	 * @return
	 */
	public static boolean exists(Object o){return false;}
	
	/**
	 * Nastavení hodnoty beanu dle zadané cesty.
	 * @param bean
	 * @param property
	 * @param value
	 */
	public static void setNestedBeanProperty(Object bean, String property, Object value){}
	
	/**
	 * Získání hodnoty beanu dle zadané cesty.
	 * @param bean
	 * @param property
	 * @return
	 */
	public static <O> O getNestedBeanProperty(Object bean,String property){return null;}
	
	/**
	 * Skrytí či zavření elementu.
	 * @param w
	 */
	public static void hideOrClose(Object w){}
	
	public static Coord getElementPosition(Element elt){return null;}
	public static Coord getElementWindowPosition(Element elt){return null;}
	

	/**
	 * Pokus o získání zaměření okna.
	 * @param delay časové zpoždění, po němž dojde k pokusu.
	 */
	public static void delayedWindowFocus(int delay) {}
	
	/**
	 * Zobrazí modální dialog se zadanou URL.
	 */	
	public static boolean xShowModalDialog(String sURL, Object vArguments, String sFeatures, Function sHandler){return false;}
	
	public static String formatCurrency(double value){return null;}
	public static String formatCurrency(double value,int precision){return null;}
	public static String formatCurrency(double value,int precision,String floatPointDelim){return null;}
	public static String formatCurrency(double value,int precision,String floatPointDelim,String groupDelimiter){return null;}
	
	public static String formatNumber(double value){return null;}
	public static String formatNumber(double value,int precision){return null;}
	public static String formatNumber(double value,int precision,String floatPointDelim){return null;}
	
	public static void showLoadingDiv(){}
	public static void hideLoadingDiv(){}
	
	public static <O extends Object> O __(String script){return null;}
	public static Function _Fn(String script){return null;}
	public static JSString _S(String str){return null;}
	public static String _S(JSString str){return null;}
	public static JSNumber _N(Number number){return null;}
	public static Number _N(JSNumber number){return null;}
	public static Regex _R(String script){return null;}
	public static Regex _R(Regex regex){return null;}
	public static <O extends Object> O[] _A(Array array){return null;}
	public static <O extends Object> Array _A(O[] array){return null;}

	public static <E extends Element> E $(Object elementOrId){return null;}	
	public static Array $A(Object arrayOrList){return null;}
	public static <E extends Element> E $F(Object elementOrId){return null;}
	public static Hash $H(Object elementOrId){return null;}
	public static ObjectRange $R(Object start,Object end){return null;}
	public static ObjectRange $R(Object start,Object end,boolean exclusive){return null;}
	public static Array $W(String str){return null;}
	public static <E extends Element> E[] $$(String selector){return null;}
	
	/**
	 * Ids get a type prefix before the lookup: $View("name") looks up "v:name", $Form uses "f:",
	 * $Grid "g:", $Table "t:" and $Column "td:". Changing a prefix means elements must be
	 * registered under the new id.
	 */
	public static <E extends ViewElement> E $View(String id){return $("v:"+id);}
	public static FormView $Form(String id){return $("f:"+id);}
	public static GridView $Grid(String id){return $("g:"+id);}
	public static <E extends Element> E $Table(String id){return $("t:"+id);}
	public static TableColumn $Column(String id){return $("td:"+id);}
	/**
	 * Actions and filters use a suffix instead of a prefix: $Action("save") looks up
	 * "save-action".
	 */
	public static<E extends ActionElement> E $Action(String id){return $(id+"-action");}
	public static<F extends FilterElement> F $Filter(String id){return $(id+"-filter");}
	
	/**
	 * Unlike the prefixed lookups above, this and the tab group lookups return null without
	 * calling $.
	 */
	public static<E extends Element> E $Core(String id){return null;}
	
	public static TabGroupElement $TG(String id){return null;}
	public static<E extends Element> E $TGContent(String id){return null;}
	
	public static<E extends UpdatableElement> E $$Updatable(String id){return null;}
	
	public static boolean IsIE(){return false;}
	public static boolean IsIE(int version){return false;}
	public static boolean IsFF(){return false;}
	public static boolean hasModalWindow(){return false;}
	
	/**
	 * Assert funkce pro testování JavaScript funkcí.
	 * @param expected
	 * @param actual
	 */
	public static void assertEqual(Object expected,Object actual){}
	
	public static void assertNotEqual(Object expected,Object actual){}
	
	public static class dwr extends JSObject {
			
		/**
		 * Třída s podobnými funkcemi jako dwr.util.
		 *
		 */
		public static class util  {
			
			/**
			 * Static and mutable, so one value is shared by every caller.
			 */
			public static String _emptyTableCellReplacement;
			
			/**
			 * RowOptions is an inner (non-static) class, so an instance needs an enclosing util
			 * instance.
			 */
			public class RowOptions extends JSObject{
				public Integer cellNum;
				public Integer rowNum;
				public Integer counter;
				public Object  rowData;
				
				public String  data;
				public Boolean editable;
			}
			
			/**
			 * Vymažou všechny řádky z tabulky.
			 * @param target
			 */
			public static void removeAllRows(Object target){}
			
			
			/**
			 * Přidá řádky do tabulky.
			 * @param target
			 * @param arg
			 */
			public static void addRows(Object target, Object ... arg){}
			
			/**
			 * Přidá HTML řádky do tabulky.
			 * @param target
			 * @param arg
			 */
			public static void addHtmlRows(Object target, Object ... arg){}
			
			/**
			 * Nahradí HTML řádky v tabulce.
			 * @param target
			 * @param arg
			 */
			public static void replaceHtmlRows(Object target, Object ... arg){}
			
			/**
			 * Nastaví hodnotu daného elementu.
			 * @param target
			 * @param value
			 */
			public static void setValue(Object target, String value){}

			/**
			 * Získá hodnotu daného elementu.
			 * @param target
			 * @return
			 */
			public static String getValue(Object target){return null;}
			
			/**
			 * Escapuje HTML znaky v zadaném řetězci.
			 * @param html 
			 * @return
			 */
			public static String escapeHtml(String html){return null;}

			/**
			 * Převede escapované HTML znaky zpět, např. &lt; na <.
			 * @param html 
			 * @return
			 */
			public static String unescapeHtml(String html){return null;}
		
			
		};
		
		/**
		 * Třída s podobnými funkcemi jako dwr.engine.
		 *
		 */
		public static class engine{
			
			/**
			 * Zahájí dávku volání na server, která se odešlou společně.
			 * Nutno volat endBatch.
			 */
			public static void beginBatch(){};
			
			/**
			 * Ukončí dávku volání a odešle ji.
			 */
			public static void endBatch(){}
			
			/**
			 * Ukončí dávku volání a odešle ji.
			 */
			public static void endBatch(Object positions){}
			

			/**
			 * Zapne či vypne reverzní ajaxové spojení.
			 *  
			 * @param reverse
			 */
			public static void setActiveReverseAjax(boolean reverse){}
				
			

			/**
			 * Vrací identifikátor script session stránky.
			 */
			public static String _getScriptSessionId(){return null;}
			
			
		}
		
		/**
		 * originalFilename is a static field, so every reference sees the same value.
		 */
		public static class CommonsMultipartFile {
			public static String originalFilename;
		}
		
		
	
	}
	
	
	/**
	 * Základní mvc funkce.
	 * Vnitřní třída reprezentující globální PlatformMVC parametry.
	 */
	public static class mvc extends JSObject {

		/**
		 * Both default precisions are 2 decimal places. The decimal separator is a comma and the
		 * group separator a space.
		 */
		public final static int DEFAULT_NUMBER_PRECISION = 2;
		public final static int DEFAULT_CURRENCY_PRECISION = 2;
		public final static String DEFAULT_FLOATING_POINT_DELIM = ",";
		public final static String DEFAULT_GROUP_DELIM = " ";
		public final static String DEFAULT_CURRENCY_SYMBOL = "Kč";
		
		/**
		 * These are static and mutable; initKPH, initLogger and setDebug are the named setters for
		 * them.
		 */
		public static KPH kph;
		public static Logger logger;
		public static boolean debug;
		public static boolean useIncludeLink;
		
		/**
		 * Inicializuje instanci K-PH.
		 */
		public static void initKPH() {}
		
		/**
		 * Inicializuje Logger.
		 */
		public static void initLogger() {}
		
		/**
		 * Nastaví mód ladění.
		 * @param debug
		 */
		public static void setDebug(boolean debug){}	
		
		
		
	}
	
}
