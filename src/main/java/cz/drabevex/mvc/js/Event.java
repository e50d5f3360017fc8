package cz.drabevex.mvc.js;

/**
 * Rozhraní eventů
 */
public class Event extends JSObject {
	
	//---------------------------------------------------------------------------------------------
	// Static events methods
	//---------------------------------------------------------------------------------------------

	public static void observe(HTMLNode element, String event, Function func) {}
		
	//---------------------------------------------------------------------------------------------
	// Event Instance methods
	//---------------------------------------------------------------------------------------------
	//name: type -- the type of the event
	//name: stop() --	used to stop the event propagation and prevent the default action from executing

	/**
	 *  name: memo -- an extra storage object which can be used to transport meta-data with an event object
	 */
	public final Hash memo = new Hash();
	
	//---------------------------------------------------------------------------------------------
	// Property shortcuts
	//---------------------------------------------------------------------------------------------
	
	public String type;
	
	/**
	 * The key code and modifier flags are only meaningful on keyboard events.
	 */
	public int keyCode;
	
	public boolean shiftKey;
	
	public boolean ctrlKey;
	
	public boolean altKey;
	
	//---------------------------------------------------------------------------------------------
	// Method shortcuts
	//---------------------------------------------------------------------------------------------
	
	/**
	 * Vrátí element, na kterém event vznikl
	 */
	public <E extends Element> E element() {
		// Returns the element that fired the event, which can be a child of the element the
		// handler was attached to.
		return null;
	}
	
	/**
	 * Stops both propagation and the default action.
	 */
	public void stop() {}
	
	//---------------------------------------------------------------------------------------------
}
