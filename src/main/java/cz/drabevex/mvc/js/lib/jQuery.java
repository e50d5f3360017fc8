package cz.drabevex.mvc.js.lib;

import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.HTMLElement;
import cz.drabevex.mvc.js.ecma.JSObject;

/**
 * Facade of the browser libraries jQuery, jQuery UI and Bootstrap's jQuery plug-ins: the members
 * the components call. Only describes the browser's API so that the Java compiles; bodies return
 * null, false or 0 or do nothing.
 */
public class jQuery extends JSObject {

	/**
	 * jQuery.noop, the function that does nothing.
	 */
	public static Function noop;
	/**
	 * jQuery.Callbacks as a function, to curry; the Callbacks class below is the list it makes.
	 */
	public static Function Callbacks;
	/**
	 * The jQuery function object itself: jQuery.jQuery.Callbacks(flags) makes a callback list.
	 * (Java allows no nested class named like its outer class.)
	 */
	public static final jQuery jQuery = null;

	public Callbacks Callbacks(String flags) { return null; }

	/**
	 * A list of callbacks as jQuery.Callbacks makes it.
	 */
	public static class Callbacks extends JSObject {
		public Function fire;

		public Callbacks add(Function callback) { return null; }
		public Callbacks remove(Function callback) { return null; }
		public Callbacks empty() { return null; }
		public Callbacks fire() { return null; }
		public boolean fired() { return false; }
	}

	/**
	 * The global functions $ (named j$ here) and jQuery.
	 */
	public static class Methods {
		public static jQueryResult j$(Object selectorOrElement) { return null; }
		public static jQueryResult jQuery(Object selectorOrElement) { return null; }
	}

	/**
	 * The jQuery object that $(...) returns, with the jQuery UI and Bootstrap plug-in methods.
	 */
	public static class jQueryResult extends JSObject {
		public jQueryResult addClass(String className) { return null; }
		public jQueryResult removeClass(String className) { return null; }
		public jQueryResult toggleClass(String className) { return null; }
		public boolean hasClass(String className) { return false; }
		public jQueryResult animate(Object properties, long duration) { return null; }
		public jQueryResult animate(Object properties, Object options) { return null; }
		public jQueryResult fadeOut(long duration) { return null; }
		public String attr(String name) { return null; }
		public jQueryResult attr(String name, Object value) { return null; }
		public jQueryResult autocomplete(Object options) { return null; }
		public jQueryResult autocomplete(String method) { return null; }
		public jQueryResult autocomplete(String method, Object value) { return null; }
		public jQueryResult children() { return null; }
		public jQueryResult contents() { return null; }
		public jQueryResult find(String selector) { return null; }
		public jQueryResult parent() { return null; }
		public jQueryResult parent(String selector) { return null; }
		public jQueryResult parents(String selector) { return null; }
		public jQueryResult next() { return null; }
		public jQueryResult next(String selector) { return null; }
		public jQueryResult prev() { return null; }
		public jQueryResult before(String content) { return null; }
		public HTMLElement get(int index) { return null; }
		public jQueryResult click() { return null; }
		public jQueryResult click(Function handler) { return null; }
		public jQueryResult on(String events, Function handler) { return null; }
		public jQueryResult off(String events) { return null; }
		public jQueryResult blur() { return null; }
		public jQueryResult blur(Function handler) { return null; }
		public jQueryResult keypress(Function handler) { return null; }
		public jQueryResult focus() { return null; }
		public jQueryResult css(String name, Object value) { return null; }
		public Object data(String key) { return null; }
		public jQueryResult data(String key, Object value) { return null; }
		public jQueryResult datepicker(Object options) { return null; }
		public Object datepicker(String method) { return null; }
		public jQueryResult datepicker(String method, Object value) { return null; }
		public jQueryResult each(Function iterator) { return null; }
		public int height() { return 0; }
		public int width() { return 0; }
		public jQueryResult width(int value) { return null; }
		public jQueryResult width(Function value) { return null; }
		public jQueryResult hide() { return null; }
		public jQueryResult show() { return null; }
		public String html() { return null; }
		public jQueryResult html(Object content) { return null; }
		public String text() { return null; }
		public boolean is(String selector) { return false; }
		public jQueryResult modal(Object options) { return null; }
		public jQueryResult modal(String method) { return null; }
		public Offset offset() { return null; }
		public jQueryResult replaceWith(Function content) { return null; }
		public jQueryResult resizable(Object options) { return null; }
		public jQueryResult select() { return null; }
		public int size() { return 0; }
		public jQueryResult sortable(Object options) { return null; }
		public jQueryResult disableSelection() { return null; }
		public jQueryResult spinner(Object options) { return null; }
		public Object spinner(String method) { return null; }
		public jQueryResult spinner(String method, Object value) { return null; }
		public jQueryResult tab(String method) { return null; }
		public Object val() { return null; }
		public jQueryResult val(Object value) { return null; }
		public int getCaretPosition() { return 0; }
		public jQueryResult setCaretPosition(int start, int end) { return null; }
	}

	/**
	 * The position that offset() gives.
	 */
	public static class Offset extends JSObject {
		public int top;
	}

	/**
	 * The event object that jQuery hands to a handler.
	 */
	public static class Event extends JSObject {
		public Element target;
		public Element relatedTarget;
		public int keyCode;
		/**
		 * The browser's own event.
		 */
		public cz.drabevex.mvc.js.ecma.Event originalEvent;

		public void preventDefault() {}
		public void stopPropagation() {}
		public void stopImmediatePropagation() {}
		public <E extends Element> E element() { return null; }

		/**
		 * The ui argument of jQuery UI's sortable and resizable callbacks.
		 */
		public static class UI extends JSObject {
			public jQueryResult item;
			public jQueryResult element;
			public Size size;

			public static class Size extends JSObject {
				public int width;
			}
		}
	}

	/**
	 * Option objects of jQuery UI and Bootstrap widgets: a caller sets the fields it needs in an
	 * anonymous subclass.
	 */
	public static class UI {
		public static class Interactions {
			public static class Sortable extends JSObject {
				public Function update;
			}

			public static class Resizable extends JSObject {
				public String alsoResize;
				public String handles;
				public Function resize;
			}

			public static class Autocomplete extends JSObject {
				public Function source;
				public Function select;
				public Function focus;
				public Function open;
				public Function close;
				public boolean disabled;
				public int minLength;

				/**
				 * The ui argument of the select, focus and close callbacks.
				 */
				public static class ui extends JSObject {
					public Item item;

					public static class Item extends JSObject {
						public String label;
						public String value;
					}
				}

				/**
				 * The request that the source callback gets.
				 */
				public static class Request extends JSObject {
					public String term;
				}
			}
		}

		public static class Widgets {
			public static class Modal extends JSObject {
				public boolean show;
				public boolean keyboard;
			}

			public static class Datepicker extends JSObject {
				public String altField;
				public String altFormat;
				public String dateFormat;
				public String defaultDate;
				public String minDate;
				public String maxDate;
				public int numberOfMonths;
				public Function beforeShow;
				public Function onClose;
				public Function onSelect;
			}

			public static class Spinner extends JSObject {
				public int min;
				public int max;
				public Function spin;
				public Function change;

				/**
				 * The ui argument of the spin callback.
				 */
				public static class ui extends JSObject {
					public Integer value;
				}
			}
		}
	}
}
