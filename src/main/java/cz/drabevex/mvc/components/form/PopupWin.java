/*
 * Popup that opens a module page in a separate window or a modal dialog through PopupManager,
 * offering the same Popup calls as the in-page list. The URL is contextPath, module, a dot and
 * layout, followed by params(): context /app and module client give /app/client.popupList. Options
 * copied in the constructor override these defaults and hooks such as onAction and params.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.PopupManager;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Popup;
import cz.drabevex.mvc.js.Window;

public class PopupWin extends JSObject implements Popup {
	private String module;
	private Element parent;

	public Window popupWin;
	// Dimensions and position
	private int	top = -1;
	private int	left = -1;
	private int	width = -1;
	private int	height = -1;
	// Configuration
	private String layout = "popupList";
	private String title = "Popup";
	private String contextPath = "";
	private boolean modal = true;

	public Function modalAction;
	public Function toggle;
	public Function onAction;
	
	// Private function
	private Function params;
	
	/**
	 * @param module module name, e.g. 'user' to be used when opening a window
	 * @param parent parent element
	 * @param options configuration copied onto this popup
	 */
	public PopupWin(String module, Element parent, Object options) {
		this.module = module;
		this.parent = parent;
		JSObject.extend(this, options);
		
		// The slash is added only to a non-empty context, so with no context the URL starts with
		// the module.
		if (contextPath != "") {
			contextPath += "/";
		}
	}

	public void show() {
		if (modal) {
			PopupManager.openModalDialog(contextPath + module + "." + layout + params(), document, width,
					height, top, left, true, parent, modalAction.bind(this));
		} else {
			PopupManager.openWin(contextPath + module + "." + layout + params(), title, width, height, top, left, true, parent);
		}
	}
	
	public void hide() {
	}
	
	public void modalAction(Object data) {
		// The dialog's result reaches onAction with a null event, as the in-page list does for a
		// chosen row.
		onAction(null, data);
	}
	
	public void resetReturnValue() {
		window.returnValue = null;
	}
	
	public void toggle() {
		if (popupWin != null) {
			hide();
		} else {
			show();
		}
	}
	
	public void onAction(Event event, Object data) {
	}
	
	private String params() {
		return "";
	}

}
