/*
 * Browser history handle with a final length and final back, forward and go methods whose bodies
 * are empty.
 */
package cz.drabevex.mvc.js;

/**
 * go() takes no offset, so a target position cannot be passed. The final methods cannot be
 * overridden by subclasses.
 */
public class History extends JSObject{
    /**
     * Retrieves the number of URLs in the history list. This information can be used with the
     * history.get method to step through the list of URLs by number. 
     */
    public final int length = 0;

    /**
     * Moves one page back in the window's history. "History.go(-1)" mimics "History.back()" and "Netscape.history.back()". 
     */
    public final void back() {}

    /**
     * Moves one page forward in the window's history. "History.go(1)" mimics "History.forward()" and "Netscape.history.forward()".
     */
    public final void forward() {}

    /**
     * Moves to a specific location in the window's history list. 
     */
	public final void go() {
	}
}
