package cz.drabevex.mvc.js;

/**
 * Declaration-only stub of the browser window object; methods return defaults.
 */
public class Window extends HTMLNode {
	/**
	 * Nothing here sets these references, so self stays null rather than pointing back to this
	 * object.
	 */
	public Window opener;
	public Window parent;
	public Window self;
	public Window top;

	public String location;
	public History history;
	public boolean closed;

	public String name;
	public boolean personalbar;
	public boolean scrollbars;
	public boolean statusbar;
	public boolean toolbar;
	public String status;

	public Function onbeforeunload;
	public Function onunload;
	public Function onload;
	public Function onclose;
	public Function onfocus;
	public Function onblur;
	public Function eval;

	public Popup popupRef;
	
	public Object returnValue; // value returned from a modal dialog
	
	/**
	 * Arguments passed to a modal dialog.
	 */
	public Object dialogArguments;
	
	
	/**Opens a new window.*/
	public Window open(String URL,String name,String specs,boolean replace) {return null;}
	/**Opens a new window.*/
	public Window open(String URL,String name,String specs) {return null;}
	/**Opens a new window.*/
	public Window open(String URL,String name) {return null;}
	/**Opens a new window.*/
	public Window open(String URL) {return null;}
	

	/**
	 * Both modal calls always return null here.
	 */
	public Object openModalWindow(final String myUrl, final String winName,    final String features) {return null;}
	public Object showModalDialog(final String myUrl, final String winName,   final String features) {return null;}
	
	
	/**Closes the current window*/
	public void close() {}
	/**Prints the current document*/
	public void print() {}

	/**
	 * Java keeps fields and methods apart, so this field may share the name of close() above;
	 * close without parentheses reads the field.
	 */
	public Function close;
	
	public void focus() { }
	public void blur() { }
}
