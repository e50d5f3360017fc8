package cz.drabevex.mvc.js.lib;

import cz.drabevex.mvc.components.dom.MVCTableRowElement;
import cz.drabevex.mvc.js.ecma.HTMLDocument;
import cz.drabevex.mvc.js.ecma.JSObject;

/**
 * Reprezentace staticke javovske tridy pro namespace dwr: facade of the browser side of DWR
 * (dwr.util, dwr.engine), which only describes its API so that the Java compiles.
 */
public class dwr extends JSObject {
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
			public Boolean readonly;
			public Boolean visible;
			public MVCTableRowElement row;
			public HTMLDocument document;
		}
		public static void removeAllRows(Object target) {}
		public static void addRows(Object target, Object... arg) {}
		public static void addHtmlRows(Object target, Object... arg) {}
		public static void replaceHtmlRows(Object target, Object... arg) {}
		public static void insertHtmlRows(Object target, Object... arg) {}
		public static void removeHeadRows(Object target, int count) {}
		public static void removeTailRows(Object target, int count) {}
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
