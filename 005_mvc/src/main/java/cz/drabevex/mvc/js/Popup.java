/*
 * Interface for a popup that can be shown, hidden, toggled and reset.
 */
package cz.drabevex.mvc.js;

public interface Popup {
	public final static Function toggle=null; 
	public void show();
	public void hide();
	public void toggle();
	public void onAction(Event event,Object actionPlugin);
	public void resetReturnValue();
}
