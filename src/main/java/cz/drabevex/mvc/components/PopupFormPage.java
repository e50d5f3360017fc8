/*
 * Form page shown in a popup. The Escape key closes the window, and non-modal popups call
 * setReturnValue on unload. Submit stores the edited bean in the modal window's returnValue or in
 * the opener's, resets the dirty state, then closes.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;

public class PopupFormPage extends FormPage {
	
	private Function setReturnValue;
	private Function closeWindow;

	@Override
	public void onInit() {
		super.onInit();
		// 27 is the Escape key code.
		Javascript.mvc.kph.onKey(Integer.valueOf(27), closeWindow.bind(this), false);
		if (!hasModalWindow()) {
			Event.observe(window, "unload", setReturnValue.bind(this));
		}
	}
	
	@Override
	public void onSubmit() {
		if (hasModalWindow()) {
			window.returnValue = view.bean;
		} else {
			self.opener.returnValue = view.bean;
		}		
		view.resetDirty();
		window.close();
	}
	
	private void setReturnValue() {
		delayedWindowFocus(150);
	}
	
	private void closeWindow() {
		window.close();
	}
}
