/*
 * Declares window members: links to related windows, history and location, status flags and
 * handler fields, and methods to open, close, focus, blur and resize. open has four overloads that
 * drop trailing arguments one at a time, and every method body is empty or returns null.
 */
package cz.drabevex.mvc.js.ecma;

/**
 * Silences hiding warnings, such as the name parameter of open sharing its name with the name
 * field.
 */
@SuppressWarnings("hiding")
public class Window extends HTMLNode {
	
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
	public Object popupRef;
	public Object returnValue;
	public Object dialogArguments;

	
	public Window open (String URL, String name, String specs, boolean replace) { return null; }
	
	public Window open (String URL, String name, String specs) { return null; }
	
	public Window open (String URL, String name) { return null; }
	
	public Window open (String URL) { return null; }
	
	public Object openModalWindow(String myUrl, String winName, String features) { return null; }
	
	public Object showModalDialog(String myUrl, String winName,  String features) { return null; }
	
	public boolean ignoreNextOnBeforeUnload = false;
	/**
	 * <p>
	 * Closes the current window.
	 * </p>
	 */
	public Function close;
	
	/**
	 * Coexists with the close field above because Java keeps field names and method names apart;
	 * w.close reads the field and w.close() calls this empty body.
	 */
	public void close () {}
	public void print () {}
	public void focus () {}
	public void blur () {}
	public void resizeTo (int width, int height) {}
	
	public TextSelection getSelection() { return null; }
}
