/*
 * Shows a single-text-input modal dialog whose markup is built lazily on the first show. The
 * constructor options overwrite matching fields, such as the labels and inputValue. After the
 * dialog is shown, onShow fills and focuses the input, registers it with PopupManager and binds
 * Escape to hide and Enter to submit. Submitting, by Enter or the confirm button, reads the input,
 * hides the dialog and passes the value to onAction, which subclasses override. onHide deregisters
 * the dialog from PopupManager.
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

public class PopupInput implements Popup
{
	private Element parent;
	/**
	 * This default is always replaced by the constructor's _id, and the options object may replace
	 * it again. The id prefixes the modal, label, input and confirm button ids.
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
	 * Function-typed handles named like the methods below, so that those methods can be bound and
	 * passed as callbacks.
	 */
	private Function/*void*/ onShow;
	private Function/*void*/ hide;
	private Function/*void*/ onHide;
	private Function/*void*/ toggle;
	private Function/*void*/ initTextInput;
	private Function/*void*/ onSubmitAction;
	
	public PopupInput(Element _parent, String _id, Object options)
	{
		this.parent = _parent;
		this.id = _id;
		// Runs after _id is assigned, so an id key in the options object wins.
		JSObject.extend(this, options);
	}
	
	@Override
	public void show()
	{
		// The markup is created only once, and later shows reuse it: PopupManager hid it when the
		// dialog closed (deregister hides the registered element), so it is shown again.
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
		// Registered on every show and deregistered in onHide, so each open dialog has exactly one
		// registration.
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
		// The dialog hides before onAction runs, so the handler sees it already closing.
		Object value = jQuery.Methods.j$("#" + this.id + "-input").val();
		this.hide();
		this.onAction(value);
	}
	
	private void create()
	{
		popupDiv = Javascript.elem("div");
		// Labels are inserted into the markup as given. The close button dismisses through
		// data-dismiss, and the confirm button is the action element wired below. The dialog and
		// content boxes give the modal its Bootstrap 3 panel.
		popupDiv.update(
				"<div id=\"" + this.id + "\" class=\"modal hide\" role=\"dialog\" aria-labelledby=\"" + this.id + "-label\" aria-hidden=\"true\">" +
					"<div class=\"modal-dialog\"><div class=\"modal-content\">" +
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
					"</div></div>" +
					"</div>");
		parent.appendChild(popupDiv);
		// The modal is initialised without showing it, and its own keyboard handling is off.
		// Escape is handled by the handler bound in onShow instead.
		jQuery.Methods.j$("#" + this.id).modal(new jQuery.UI.Widgets.Modal(){{
			show = false;
			keyboard = false;
		}});
		ActionButton button = (ActionButton) Javascript.$(id + "-confirm");
		button.executeAction = this.onSubmitAction.bind(this);
		// Registration and key bindings happen on shown.bs.modal, and deregistration on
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
