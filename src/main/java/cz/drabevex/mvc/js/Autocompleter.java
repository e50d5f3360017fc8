/*
 * Describes an autocompleter as typed members. Base holds an input element, an update element,
 * four state flags, two counters and the last element value, and Local is a subtype that adds a
 * string array source and its own option set. Every constructor and method body is empty, so
 * constructor arguments are never stored and the fields keep their initializers: flags false,
 * counters 0, and references null. The Options classes only hold values, and because Local.Options
 * extends Base.Options, a Local configuration carries both sets of defaults.
 */
package cz.drabevex.mvc.js;

/**
 * Rozhraní komponenty našeptávače
 */
public class Autocompleter extends JSObject {
	
	//---------------------------------------------------------------------------------------------
	// Autocompleter.Base
	//---------------------------------------------------------------------------------------------
	
	public static class Base extends JSObject {

		//-----------------------------------------------------------------------------------------
		// Autocompleter.Base.Options
		//-----------------------------------------------------------------------------------------
	
		public static class Options {
			
			/**
			 * No default is given, so paramName stays null until it is assigned.
			 */
			public String paramName;
			
			/**
			 * tokens starts as an empty array, not null, so code can read its length without a
			 * null check. frequency starts at 0.4.
			 */
			public String[] tokens = new String[0];
			public double frequency = 0.4;
			
			/**
			 * At least one character is the starting threshold.
			 */
			public int minChars = 1;
			
			/**
			 * Both callbacks stay null unless assigned.
			 */
			public Function onShow;
			public Function onHide;
			
		}
				
		/**
		 * The eight overloads cover every String and Element pairing of element and update, each
		 * with and without options. None of them sets the element or update fields.
		 */
		public Base() {}
		
		public Base(String element, String update) {}
		
		public Base(String element, String update, Object options) {}
		
		public Base(Element element, String update) {}
		
		public Base(Element element, String update, Object options) {}
		
		public Base(String element, Element update) {}
		
		public Base(String element, Element update, Object options) {}
		
		public Base(Element element, Element update) {}
		
		public Base(Element element, Element update, Object options) {}
		
		//-----------------------------------------------------------------------------------------
		
		public Element element;
		public Element update;
		
		/**
		 * All four flags start false, and nothing in this class changes them.
		 */
		public boolean hasFocus = false;
		public boolean changed = false;
		public boolean active = false;
		public boolean running = false;
		
		/**
		 * Both counters start at 0.
		 */
		public int index = 0;
		public int entryCount = 0;
		
		public String oldElementValue;
		
		public Function getUpdatedChoices;
		
		//-----------------------------------------------------------------------------------------
		
		public void getUpdateChoices() {}
		
		//-----------------------------------------------------------------------------------------
		
		public String getToken() {
			// Always null, whatever the field values are.
			return null;
		}
		
		//-----------------------------------------------------------------------------------------
		
		public void updateChoices(String choicesText) {}
		
		//-----------------------------------------------------------------------------------------
		
		public void hide() {}
				
		//-----------------------------------------------------------------------------------------
		
	}
	
	//---------------------------------------------------------------------------------------------
	// Autocompleter.Local
	//---------------------------------------------------------------------------------------------

	public static class Local extends Base {
		
		//-----------------------------------------------------------------------------------------
		// Autocompleter.Local.Options
		//-----------------------------------------------------------------------------------------

		public static class Options extends Base.Options {
			
			/**
			 * The Local constructors take a String[] but do not assign it here, so this field
			 * stays null unless it is set directly.
			 */
			public String[] array;
			
			/**
			 * Defaults to 10.
			 */
			public int choices = 10;
			
			/**
			 * Partial search is on by default with a two-character threshold, and case is ignored.
			 * fullSearch below starts off.
			 */
			public boolean partialSearch = true;
			public int partialChars = 2;
			public boolean ignoreCase = true;
			
			public boolean fullSearch = false;
			
			public Function selector;
			
			/**
			 * This method always returns null. It can share its name with the selector Function
			 * field because Java keeps field and method names apart.
			 */
			public String[] selector(Local instance) {
				return null;
			}
				
		}
		
		//-----------------------------------------------------------------------------------------
		
		public Local(String element, String update, String[] array) {}
		
		/**
		 * These mirror the Base overloads and add the source array as the third argument.
		 */
		public Local(String element, String update, String[] array, Object options) {}
		
		public Local(Element element, String update, String[] array) {}
		
		public Local(Element element, String update, String[] array, Object options) {}
		
		public Local(String element, Element update, String[] array) {}
		
		public Local(String element, Element update, String[] array, Object options) {}
		
		public Local(Element element, Element update, String[] array) {}
		
		public Local(Element element, Element update, String[] array, Object options) {}
		
		//-----------------------------------------------------------------------------------------

		public Local.Options options;
		
		//-----------------------------------------------------------------------------------------
		
	}
	
	//---------------------------------------------------------------------------------------------

}
