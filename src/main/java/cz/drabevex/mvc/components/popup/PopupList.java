/*
 * Shows a modal dialog with a single text input, built lazily on the first show. The constructor
 * options overwrite matching fields such as the labels and inputValue. After showing, onShow fills
 * and focuses the input, registers with PopupManager and binds Escape to hide and Enter to submit.
 * Submitting reads the input, hides the dialog and passes the value to onAction, which subclasses
 * override. The hidden.bs.modal handler deregisters it from PopupManager.
 */
package cz.drabevex.mvc.components.popup;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.KPH;
import cz.drabevex.mvc.js.api.ActionButton;
import cz.drabevex.mvc.js.api.Popup;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.jQuery;

public class PopupList implements Popup
{
	private Element parent;
	/**
	 * Always replaced by the constructor's _id, and possibly again by the options. It prefixes the
	 * ids of the modal, label, input and confirm button.
	 */
	private String id = "popup-form";
	
	//configuration fields, overridable through the options object
	public String inputValue = "";
	private String inputLabel = "";
	private String popupLabel = "";
	private String closeLabel = "Zavřít";
	private String buttonLabel = "Potvrdit";
	
	private Element popupDiv;
	
	/**
	 * Function-typed handles named like the methods below, used to bind those methods as
	 * callbacks.
	 */
	private Function/*void*/ onShow;
	private Function/*void*/ hide;
	private Function/*void*/ onHide;
	private Function/*void*/ toggle;
	private Function/*void*/ initTextInput;
	private Function/*void*/ onSubmitAction;
	
	public PopupList(Element _parent, String _id, Object options)
	{
		this.parent = _parent;
		this.id = _id;
		// Applied after _id is assigned, so an id key in the options overrides the argument.
		JSObject.extend(this, options);
	}
	
	@Override
	public void show()
	{
		// Markup is built on the first show only; later shows show it again, as PopupManager hid it
		// when the dialog closed (deregister hides the registered element).
		if (popupDiv == null)
		{
			create();
		}
		else
		{
			popupDiv.show();
		}
		jQuery.Methods.j$("#" + this.id).modal("show");
	}
	
	private void onShow()
	{
		initTextInput();
		// Registered on every show and removed again in onHide.
		PopupManager.register(popupDiv, false);
		// 27 = Escape, 13 = Enter
		Javascript.mvc.kph.onKey(KPH.ESC_KEYCODE, hide.bind(this), false);
		Javascript.mvc.kph.onKey(KPH.ENTER_KEYCODE, onSubmitAction.bind(this), true);
	}
	
	@Override
	public void showCustom(String _url)
	{
		show();
	}
	
	@Override
	public void hide()
	{
		jQuery.Methods.j$("#" + this.id).modal("hide");
	}
	
	private void onHide()
	{
		PopupManager.deregister(popupDiv);
	}
	
	@Override
	public void toggle()
	{
		jQuery.Methods.j$("#" + this.id).modal("toggle");
	}
	
	private void initTextInput()
	{
		jQuery.Methods.j$("#" + this.id + "-input").val(this.inputValue);
		jQuery.Methods.j$("#" + this.id + "-input").focus();
	}
	
	private void onSubmitAction()
	{
		// The dialog is hidden first, and only then does onAction receive the value.
		Object value = jQuery.Methods.j$("#" + this.id + "-input").val();
		this.hide();
		this.onAction(value);
	}
	
	private void create()
	{
		popupDiv = Javascript.elem("div");
		// Labels are inserted into the markup unchanged. The close button dismisses through
		// data-dismiss, and the confirm button is wired below.
		popupDiv.update(
				"<div id=\"" + this.id + "\" class=\"modal hide\" role=\"dialog\" aria-labelledby=\"" + this.id + "-label\" aria-hidden=\"true\">" +
					"<div class=\"modal-header\">" +
					"  <button type=\"button\" class=\"close\" data-dismiss=\"modal\" aria-hidden=\"true\">×</button>" +
					"  <h3 id=\"" + this.id + "-label\">" + this.popupLabel + "</h3>" +
					"</div>" +
					"<div class=\"modal-body\">" +
					"  <form class=\"form-vertical edit-mode\">" +
					"    <div class=\"control-group\"><label class=\"control-label\" for=\"" + this.id + "-input\">" + this.inputLabel + "</label>" +
					"      <div class=\"controls\"><input type=\"text\" style=\"width: calc(100% - 15px)\" id=\"" + this.id + "-input\"></div>" +
					"    </div>" +
					"  </form>" +
					"</div>" +
					"<div class=\"modal-footer\">" +
					"  <button class=\"btn\" data-dismiss=\"modal\" aria-hidden=\"true\">" + this.closeLabel + "</button>" +
					"  <button id=\"" + this.id + "-confirm\" class=\"btn btn-primary action-element\">" + this.buttonLabel + "</button>" +
					"</div>" +
					"</div>");
		parent.appendChild(popupDiv);
		// The modal starts hidden with its own keyboard handling disabled. Escape is bound
		// separately in onShow.
		jQuery.Methods.j$("#" + this.id).modal(new jQuery.UI.Widgets.Modal(){{
			show = false;
			keyboard = false;
		}});
		ActionButton button = (ActionButton) Javascript.$(id + "-confirm");
		button.executeAction = this.onSubmitAction.bind(this);
		// Key bindings and registration follow shown.bs.modal, and deregistration follows
		// hidden.bs.modal.
		jQuery.Methods.j$("#" + this.id).on("shown.bs.modal", this.onShow.bind(this)).on("hidden.bs.modal", this.onHide.bind(this));
	}

	@Override
	public void onAction(Object data)
	{
		//Expected to be overridden
	}
	
	@Override
	public void resetReturnValue()
	{
		//Expected to be overridden
	}
}
