/*
 * Grid page in a popup that picks a row. Actions and links are disabled, the list loads on init,
 * and Escape closes the window without returning anything. Entering a row stores it in the modal
 * window's returnValue or in the opener's before closing.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;

public class PopupGridPage extends GridPage {
	
	private Function setReturnValue;
	private Function closeWindow;
	
	public PopupGridPage() {
		disableActions = true;
	}
	
	@Override
	public void onInit() {
		Javascript.mvc.kph.onKey(Integer.valueOf(27), closeWindow.bind(this), false);
		if (!hasModalWindow()) {
			Event.observe(window, "unload", setReturnValue.bind(this));
		}
		view.setDisableLinks();
		view.loadList();
	}
	
	@Override
	public void onEnterRow(Integer rowNum, Object row) {
		if (hasModalWindow()) {
			window.returnValue = row;
		} else {
			self.opener.returnValue = row;
		}
		window.close();
	}
	
	/**
	 * Bound on unload only for non-modal popups.
	 */
	private void setReturnValue() {
		delayedWindowFocus(150);
	}
	
	private void closeWindow() {
		window.close();
	}

}
