/*
 * An input field that picks an enum label bean from a popup window list, from autocomplete
 * suggestions, or shows it as a link or a popup detail form. Tag attributes become options,
 * initOptions gives popupInfo and the link and size settings their defaults, and createEditUI
 * builds the list popup before the parent builds the input through createInput and createView.
 * Every selection path (list popup, autocomplete, clear button, keyboard shortcuts) ends in
 * setNewValue. onFocus pushes a copy of the key handler set and binds shortcuts, and onBlur pops
 * it, so the two must stay paired.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.popup.PopupWin;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.LinkInfo;
import cz.drabevex.mvc.components.util.Links;
import cz.drabevex.mvc.components.util.Options;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.KPH;
import cz.drabevex.mvc.js.api.ActionButton;
import cz.drabevex.mvc.js.api.Popup;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.PopupOptions;
import cz.drabevex.mvc.js.api.options.PopupWinOptions;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class PopupWinElement extends BaseInputField<EnumLabelBean, PopupWinOptions> {

	/**
	 * Created once in createEditUI when usePopupList is set.
	 */
	protected Popup popupList;
	/**
	 * Created once by createPopupForm, only when usePopupForm is set.
	 */
	protected Popup popupForm;

	protected boolean disableClean = false;
	protected boolean usePopupForm = false;
	protected boolean usePopupList = true;
	/**
	 * Defaults of 900 by 640; initOptions sets 800 by 700 instead when usePopupForm is set and no
	 * size was given.
	 */
	protected int popupWidth = 900;
	protected int popupHeight = 640;
	protected String linkModule;
	protected LinkInfo popupInfo;
	protected Function popupFormParams;

	protected Function onSelect;
	private Function hidePopup;
	public Function onPopupList;
	public Function onPopupForm;
	public Function onClearValue;
	private Function onClickInput;

	public PopupWinElement() {
	}

	public PopupWinElement(WidgetOperation parent, PopupWinOptions opts) {
		super(parent, opts);
		popupInfo.init(page, false);
		showAllChoices = true;
		// The detail form and the list are exclusive: asking for the form turns the list off.
		if (usePopupForm) {
			usePopupList = false;
		}
	}

	@Override
	protected void bindDOMEvents() {
		super.bindDOMEvents();
		// With autocomplete, clicking the input selects its existing text so typing replaces it.
		if (autocomplete) {
			jQuery.Methods.j$("#" + id).click(this.onClickInput.bind(this));
		}
	}

	@Override
	protected void initOptions(PopupWinOptions opts) {
		super.initOptions(opts);
		LinkInfo link = opts.popupInfo;
		// opts.popupInfo is always replaced by a fresh LinkInfo with the given one copied into it,
		// so later code can read its fields without a null check.
		opts.popupInfo = new LinkInfo();
		if (!isUndefined(link)) {
			JSObject.extend(opts.popupInfo, link);
		}
		if (isUndefined(opts.linkModule)) {
			opts.linkModule = opts.popupInfo.module;
		}
		if (isUndefined(opts.popupInfo.useLinks)) {
			opts.popupInfo.useLinks = true;
		}
		if (usePopupForm && isUndefined(opts.popupWidth)) {
			opts.popupWidth = 800;
		}
		if (usePopupForm && isUndefined(opts.popupHeight)) {
			opts.popupHeight = 700;
		}

		if (isUndefined(opts.choicesProperty)) {
			opts.choicesProperty = opts.property;
		}
	}

	@Override
	public void createEditUI() {
		if (usePopupList && popupList == null) {
			// Without a configured module, the property name passed through firstUppercase names
			// the popup module.
			final String popupModule = popupInfo.module != null ? popupInfo.module : Javascript.firstUppercase(property);
			final String popupContext = popupInfo.context != null ? popupInfo.context : page.getContextPath();

			popupList = new PopupWin(popupModule, element, new PopupOptions() {{
				contextPath = popupContext;
				onAction = PopupWinElement.this.onSelect.bind(this);
				width = popupWidth;
				height = popupHeight;
				// Page and popupInfo parameters are fixed now; the remaining arguments come when
				// the popup asks for its params.
				params = Options.toPopupParams.curry(page, popupInfo.paramNames, popupInfo.paramValues);
			}});
		}
		super.createEditUI();
	}

	@Override
	protected Element createInput(Element controls) {
		Element inputElt = ComponentUtils.newInput(id, property, "text");
		// Typing is allowed only with autocomplete; otherwise the popup and clear button are the
		// only ways to set the value.
		if (!autocomplete)
			inputElt.readOnly = true;
		setHtmlOptions(inputElt);
		Element appendDiv = ComponentUtils.newAppendDiv(inputElt);

		if (usePopupList) {
			ActionButton popupElt = (ActionButton) ComponentUtils.newIconButton(id + "-popup", "list");
			popupElt.executeAction = onPopupList.bind(this);
			appendDiv.appendChild(popupElt);
		}

		if (!disableClean) {
			ActionButton cleanElt = (ActionButton) ComponentUtils.newIconAction(id + "-clean", "remove-sign");
			cleanElt.executeAction = onClearValue.bind(this);
			// Starts hidden; setFormValue and doEnable show it once the field holds a value.
			cleanElt.hide();
			appendDiv.appendChild(cleanElt);
		}

		return appendDiv;
	}

	@Override
	protected void doEnable() {
		super.doEnable();
		if (usePopupList) {
			Javascript.$(id + "-popup").enable();
			Javascript.$(id + "-popup").removeClassName("disabled");
		}
		if (!disableClean && !emptyValue()) {
			Javascript.$(id + "-clean").show();
		}
	}

	@Override
	protected void doDisable() {
		super.doDisable();
		if (usePopupList) {
			Javascript.$(id + "-popup").disable();
			Javascript.$(id + "-popup").appendClassName("disabled");
		}
		if (!disableClean) {
			Javascript.$(id + "-clean").hide();
		}
	}

	@Override
	protected String formatValue(EnumLabelBean _value) {
		return _value.labelText;
	}

	@Override
	protected boolean emptyValue() {
		return super.emptyValue() || Javascript.mvc.isEmpty(value.labelValue);
	}

	@Override
	protected void setFormValue() {
		super.setFormValue();
		Javascript.$(id).show();
		// On IE the autocomplete menu is closed explicitly after the value is written.
		if (autocomplete && autocompleteInitialized && (Javascript.IsIE() || Javascript.is_ie11up)) {
			jQuery.Methods.j$("#" + id).autocomplete("close");
		}
		Element cleanBtn = Javascript.$(id + "-clean");
		if (cleanBtn != null) {
			if (emptyValue()) {
				cleanBtn.hide();
			} else {
				cleanBtn.show();
			}
		}
	}

	@Override
	protected void setViewValue() {
		Element view = Javascript.$(id);
		if (emptyValue()) {
			// An empty value shows emptyString only in an enabled plain view; link and form views
			// are hidden instead.
			if (isEnabled() && !usePopupForm && !popupInfo.useLinks) {
				view.update(emptyString);
				view.show();
			} else {
				view.hide();
			}
		} else {
			view.update(viewText());
			if (popupInfo.useLinks) {
				// For example context "/app", linkModule "customer" and labelValue "7" give
				// "/app/customer.form?customerId=7".
				view.href = (Javascript.mvc.isValid(popupInfo.context) ? popupInfo.context : page.getContextPath()) + "/" + linkModule + ".form?" + linkModule + "Id="
						+ value.labelValue;
			}
			view.show();
		}
	}

	@Override
	protected void initAutocomplete() {
		super.initAutocomplete();
		if (Javascript.ie_compat && autocomplete) {
			jQuery.Methods.j$("#" + id).autocomplete("disable");
		}
	}

	@Override
	protected Element createView(Element controls) {
		// A plain view is used unless a popup form or links are wanted; then the view is an
		// anchor.
		if (!usePopupForm && !popupInfo.useLinks)
			return super.createView(controls);

		ActionButton link = (ActionButton) ComponentUtils.newNode("a", id, "input-span");
		if (usePopupForm) {
			createPopupForm();
			link.appendClassName("action-element");
			link.executeAction = onPopupForm.bind(this);
		}
		setTabIndex(link);

		return link;
	}

	protected void createPopupForm() {
		if (popupForm == null) {
			final String popupContext = popupInfo.context != null ? popupInfo.context : page.getContextPath();

			popupForm = new PopupWin(linkModule, element, new PopupOptions() {{
				layout = "popupForm";
				title = "Detail";
				onAction = PopupWinElement.this.onSelect.bind(this);
				width = popupWidth;
				height = popupHeight;
				params = PopupWinElement.this.popupFormParams.bind(this);
				contextPath = popupContext;
			}});
		}
	}

	private String popupFormParams() {
		String popupParams = Options.toPopupParams(page, popupInfo.paramNames, popupInfo.paramValues);
		// The form's params are the popupInfo parameters plus the current value, e.g. customerId=7
		// for linkModule "customer".
		String linkParam = linkModule + "Id=" + value.labelValue;
		return Links.appendParam(popupParams, linkParam);
	}

	// selection dans la liste (the popup's handlers take the event first)
	private void onSelect(Event event, EnumLabelBean row) {
		// An invalid row changes nothing but still clears both popups' stored return values.
		if (Javascript.mvc.isValid(row)) {
			setNewValue(row);
		}
		if (popupList != null) {
			popupList.resetReturnValue();
		}
		if (popupForm != null) {
			popupForm.resetReturnValue();
		}
	}

	@Override
	protected boolean selectChoice(jQuery.Event event, jQuery.UI.Interactions.Autocomplete.ui ui1) {
		if (Javascript.mvc.isValid(ui1.item)) {
			// The autocomplete item's value serves as both id and labelValue, its label as the
			// display text.
			setNewValue(new EnumLabelBean() {{
				id = ui1.item.value;
				labelValue = ui1.item.value;
				labelText = ui1.item.label;
			}});
		}
		if (Javascript.mvc.isValid(event.originalEvent)) {
			event.originalEvent.stopImmediatePropagation();
		}
		// Returning false after stopping propagation keeps jQuery UI from writing the raw item
		// value into the input.
		event.stopImmediatePropagation();
		jQuery.Methods.j$("#" + id).blur();
		return false;
	}

	@Override
	protected void closeChoice(jQuery.Event event, jQuery.UI.Interactions.Autocomplete.ui ui1) {
		// Closing the menu with no item picked and the input emptied clears the value, unless
		// clearing is disabled; key handling is re-enabled either way.
		if (!Javascript.mvc.isValid(ui1.item) && Javascript.mvc.isValid(value) && jQuery.Methods.j$("#" + id).val() == "" && !disableClean) {
			setNewValue(null);
		}
		Javascript.mvc.kph.enable();
	}

	@Override
	protected void onkeydownChoice(jQuery.Event event, jQuery.UI.Interactions.Autocomplete.ui ui) {
		if (Javascript.mvc.isValid(this.value) && jQuery.Methods.j$("#" + id).val() == "" && !disableClean) {
			setNewValue(null);
		}
	}

	@Override
	protected boolean hasChanged() {// accept null
		// Always reports a change, so a null value is sent on as well.
		return true;
	}

	@Override
	protected EnumLabelBean getChangedValue() {
		return value;
	}

	private void hidePopup() {
		if (popupList != null) {
			popupList.hide();
		}
		if (popupForm != null) {
			popupForm.hide();
		}
	}

	public boolean onPopupList() {
		// Reachable only when usePopupList is set, as the list button and Insert shortcut are
		// bound only then.
		popupList.show();
		return true;
	}

	public boolean onPopupForm() {
		popupForm.show();
		return true;
	}

	public boolean onClearValue() {
		setNewValue(null);
		return true;
	}

	@Override
	protected void updateChoices(jQuery.UI.Interactions.Autocomplete.Request req, Function response) {
		String query;
		// One backslash becomes two and a single quote becomes \', so the term can sit inside
		// single quotes.
		String term = Javascript._JS(Javascript._S(req.term).replace(Javascript._R("\\\\", "g"), "\\\\").replace(Javascript._R("'", "g"), "\\'"));
		if (Javascript.mvc.isValid(popupInfo.paramNames)) {
			String paramNames = Javascript.$A(popupInfo.paramNames).join(",");

			String values = "";
			// Each value is resolved on the page at request time; unresolved ones become the text
			// null, and all are joined by commas.
			for (String v : popupInfo.paramValues) {
				v = Options.getDynamicValue(page, v);
				String val = v != null ? Options.formatValue(v) : "null";
				if (values == "") {
					values = val;
				} else {
					values += "," + val;
				}
			}
			// The term is put between single quotes, its backslashes and quotes escaped; for example
			// term "O'B" gives "#{query:'O\'B'}".
			query = "#{query:'" + term + "',paramNames:'" + paramNames + "',paramValues:'" + values + "'}";
		} else {
			query = "#{query:'" + term + "'}";
		}

		// The query is appended to choicesProperty, and the response callback is passed through
		// processResponse.
		page.autocomplete(choicesProperty + query, processResponse.bind(this, response));
	}

	private void onClickInput() {
		jQuery.jQueryResult input = jQuery.Methods.j$("#" + id);
		if (input.val() != "") {
			input.select();
		}
	}

	@Override
	public boolean onFocus(Event event) {
		// A copy of the handler set is pushed so these bindings vanish when onBlur pops it.
		Javascript.mvc.kph.pushCopy();
		if (usePopupList) {
			Javascript.mvc.kph.onKey(KPH.INS_KEYCODE, onPopupList.bind(this), false);
		}
		if (!disableClean) {
			Javascript.mvc.kph.onKey(4142, onClearValue.bind(this), false);
		} // Ctrl+Delete
		if (autocomplete) {
			// Enter blurs the field's element, which triggers the onBlur value check.
			Javascript.mvc.kph.onKey(KPH.ENTER_KEYCODE, new Function() {
				void run(Element elt) {
					elt.blur();
				}
			}.curry(element), false); // Enter
			Javascript.mvc.kph.onKey(KPH.UP_ARROW_KEYCODE, jQuery.noop, true);
			Javascript.mvc.kph.onKey(KPH.DOWN_ARROW_KEYCODE, jQuery.noop, true);
		} else {
			if (!disableClean) {
				// Backspace clears only without autocomplete, where it would otherwise edit the
				// typed text.
				Javascript.mvc.kph.onKey(KPH.BACKSPACE_KEYCODE, onClearValue.bind(this), false);
			}
		}
		super.onFocus(event);
		return false;
	}

	@Override
	public boolean onBlur(Event event) {
		super.onBlur(event);
		Javascript.mvc.kph.pop();
		// Remet la dernière valeur dans l'input
		if (autocomplete) {
			String query = (String) jQuery.Methods.j$("#" + id).val();
			// When the input text no longer matches the value's label, an emptied input clears the
			// value; otherwise the stored value is written back.
			if (!Javascript.mvc.isValid(value) || value.labelText != query) {
				if (value != null && query == "" && !disableClean) {
					onClearValue();
				} else {
					setValue(value);
				}
			}
		}
		return false;
	}

	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		// Old attribute names are written under their new names, and both spellings are accepted.
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "usePopup", "usePopupForm", Boolean.class);// using old name
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "usePopupForm", Boolean.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "usePopupList", Boolean.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "disableClean", Boolean.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupWidth", Integer.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupHeight", Integer.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkModule");

		// The attributes up to finishComplexAttribute are nested inside popupInfo, which
		// initOptions reads as opts.popupInfo.
		TagUtils.startComplexAttribute(ctx.getOutput(), "popupInfo");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "useLinks", Boolean.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "useLink", "useLinks", Boolean.class);// using old name

		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupHost", "host");// using old name
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "host");

		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupContext", "context");// using old name
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "context");

		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupNamespace", "namespace");// using old name
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "namespace");

		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupModule", "module");// using old name
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "module");

		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupLayout", "layout");// using old name
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "layout");

		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "paramNames", String[].class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "paramValues", String[].class);
		TagUtils.finishComplexAttribute(ctx.getOutput());
	}

	@Override
	protected String defaultLabel(TagContext ctx, TagInfo tag) {
		// For example, label module "order" and property "customer" give "order.customer".
		return getLabelModule(ctx, tag.parent()) + "." + tag.attributeValue("property");
	}

	@Override
	public String tagName() {
		return "popupwin";
	}
}
