/*
 * Opens a module page in a separate window, either as a modal dialog whose result is passed on to
 * onAction or as a plain window. The URL is the context path, module and layout joined as
 * "context/module.layout", followed by whatever params() returns. The constructor merges an
 * options object over the defaults, so callers can change size, layout, title, modality, context
 * path and the params function.
 */
package cz.drabevex.mvc.components.popup;

import static cz.drabevex.mvc.js.Javascript.*;

import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.annotations.NoJavascript;
import cz.drabevex.mvc.js.api.Popup;
import cz.drabevex.mvc.js.ecma.Window;

/**
 * Popup window opening a module page, either as a modal dialog or as a plain window.
 *
 */

public class PopupWin extends JSObject implements Popup {

	private String module;
	private Element parent;
	public Window popupWin;

	/**
	 * The -1 values are passed to PopupManager unchanged when options leave these fields unset.
	 */
	private int top = -1;
	private int left = -1;
	private int width = -1;
	private int height = -1;
	private String layout = "popupList";
	private String title = "Popup";
	private String contextPath = "";
	private boolean modal = true;

	public Function modalAction;
	public Function toggle;
	public Function onAction;

	private Function params;
	private Function popupModule;
	private Function popupContext;
	private Function popupLayout;
	private Function location;

	public PopupWin(String module, Element parent, Object options){
		this.module = module;
		this.parent = parent;
		// Options are merged after module and parent are stored, so their entries take precedence
		// over the field defaults.
		extend(this, options);

		// A non-empty context gets a trailing slash: "/app" with module "Customer" and the default
		// layout gives "/app/Customer.popupList".
		if(this.contextPath != "") this.contextPath += "/";
	}

	public void show() {
		String _url = this.location() + this.params();
		this.showWin(_url);
	}

	private void showWin(String _url){
		if(modal){
			// The bound modalAction carries the dialog's result into onAction(null, data).
			PopupManager.openModalDialog(_url, document, width, height, top, left, true, this.parent, this.modalAction.bind(this));
		}
		else{
			PopupManager.openWin(_url, title, width, height, top, left, true, this.parent);
		}
	}

	/**
	 * params are expected to be already added to the url
	 */
	public void showCustom(String _url){
		this.showWin(_url);
	}

	public void hide() {
	}

	public void modalAction(Object data){
		this.onAction(null, data);
	}

	public void resetReturnValue() {
		// Clears window.returnValue; PopupWinElement calls this after each selection.
		window.returnValue = null;
	}

	public void toggle() {
		if(this.popupWin != null){
			this.hide();
		}
		else{
			this.show();
		}
	}

	public void onAction(Event event, Object data){

	}

	/** The Popup interface's form: the handlers take the event first. */
	@NoJavascript
	public void onAction(Object data){
		onAction(null, data);
	}

	/**
	 * Returns an empty string by default; an options entry named params replaces it.
	 */
	private String params(){
		return "";
	}

	private String popupModule(){
		return module;
	}

	private String popupContext(){
		return contextPath;
	}

	private String popupLayout(){
		return layout;
	}

	private String location(){
		return this.popupContext() + this.popupModule() + "." + this.popupLayout();
	}

}
