/*
 * An input field whose value is an enum label bean, chosen from a popup list and shown as
 * read-only text with a list button and an optional clear button. processAttributes writes the
 * property's enum labels into a labelList attribute, and the constructor indexes them by label
 * value in labels. Choosing a row in the popup runs onSelect, which stores the bean, writes its
 * label value to the page property and fires value:changed. safeValue and formatValue use labels
 * to turn a bare value into its bean and its display text.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.popup.PopupUI;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ActionButton;
import cz.drabevex.mvc.js.api.Popup;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.js.api.options.PopupOptions;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.Underscore;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
@Deprecated
public class PopupElement extends InputField<EnumLabelBean, FormFieldOptions> {
	/**
	 * Built on the first createEditUI call and reused afterwards, so later calls keep the same
	 * popup.
	 */
	private Popup popup;
	/**
	 * Bean lookup keyed by labelValue; filled from labelList in the constructor and from every
	 * non-null setData.
	 */
	private EnumLabelBean[] labels;
	/** The labels of the property's values, as the server sends them. */
	private EnumLabelBean[] labelList;
	private boolean disableClean = false;
	private boolean plain = false;

	/**
	 * Handed to the popup as its action callback, bound to this field in createEditUI.
	 */
	protected Function onSelect;

	public Function onPopupValue;
	protected Function onClearValue;
	protected Function loadEnumLabels;

	public PopupElement() {
	}

	public PopupElement(WidgetOperation parent, FormFieldOptions opts) {
		super(parent, opts);
		popup = null;
		labels = new EnumLabelBean[0];
		// When labelList is not valid the loop never runs and labels stays empty; otherwise a bean
		// with labelValue "A" is stored under key "A".
		for (int i = 0; Javascript.mvc.isValid(labelList) && i < labelList.length; i++) {
			Javascript.put(labels, labelList[i].labelValue, labelList[i]);
		}
	}

	@Override
	protected void doEnable() {
		// next(0) and next(1) are the popup and clean buttons appended right after the input; if
		// disableClean removed the clean button, next(1) is left alone.
		Javascript.$(id).enable();
		Javascript.$(id).next(0).show();
		if (!disableClean) {
			Javascript.$(id).next(1).show();
		}
	}

	@Override
	protected void doDisable() {
		Javascript.$(id).disable();
		Javascript.$(id).next(0).hide();
		if (!disableClean) {
			Javascript.$(id).next(1).hide();
		}
	}

	@Override
	public void createEditUI() {
		if (popup == null) {
			popup = new PopupUI(element, new PopupOptions() {
				{
					contextPath = page.getContextPath();
					// Bound to the field explicitly, since this inside the PopupOptions
					// initializer is the options object, not the field.
					onAction = PopupElement.this.onSelect.bind(PopupElement.this);
					onChanged = PopupElement.this.loadEnumLabels.bind(PopupElement.this);
				}
			});
		}

		// The input is read-only, so the value changes only through the popup selection or the
		// clear button.
		Element inputElt = ComponentUtils.newInput(id, property, "text");
		inputElt.readOnly = true;
		inputElt.appendClassName("readonly");
		setHtmlOptions(inputElt);
		element.appendChild(inputElt);

		ActionButton popupElt = (ActionButton) ComponentUtils.newIconButton(id + "-popup", "list");
		popupElt.executeAction = onPopupValue.bind(this);
		element.appendChild(popupElt);

		if (!disableClean) {
			ActionButton cleanElt = (ActionButton) ComponentUtils.newIconAction(id + "-clean", "remove-sign");
			cleanElt.executeAction = onClearValue.bind(this);
			element.appendChild(cleanElt);
		}

		setFormValue();
	}

	@Override
	protected void setHtmlOptions(Element elt) {
		super.setHtmlOptions(elt);

		setAttr(elt, "size", null);
		setAttr(elt, "title", null);
	}

	@Override
	protected EnumLabelBean safeValue(EnumLabelBean val) {
		// the server sends an enum as its value: the field holds its label
		if (Underscore.U_.isString(val) && Javascript.mvc.isValid(Javascript.get(labels, val))) {
			return (EnumLabelBean) Javascript.get(labels, val);
		}
		return val;
	}

	@Override
	protected boolean emptyValue() {
		return super.emptyValue() || value.labelValue == "";
	}

	@Override
	protected String formatValue(EnumLabelBean val) {
		if (Javascript.mvc.isValid(val)) {
			String labelText = val.labelText;
			// A bean without label text, such as one carrying only its value, borrows the text of
			// the bean stored under the same labelValue.
			if (!Javascript.mvc.isValid(labelText) || labelText == "") {
				EnumLabelBean lbl = (EnumLabelBean) Javascript.get(labels, val.labelValue);
				if (Javascript.mvc.isValid(lbl)) {
					labelText = lbl.labelText;
				}
			}

			return labelText;
		}
		return "";
	}

	private void onSelect(Event event, EnumLabelBean row) {
		// Ferme popup
		popup.hide();

		// A null row only closes the popup, leaving the value and the page property untouched.
		if (row != null) {
			setData(row);
			// The page property receives the label value, not the whole bean.
			page.setProperty(property, value.labelValue);
			fire("value:changed", this);
		}
	}

	@Override
	public void setData(EnumLabelBean val) {
		super.setData(val);
		if (val != null) {
			Javascript.put(labels, val.labelValue, val);
		}
	}

	@Override
	protected boolean doFocus() {
		Element input = Javascript.$(id);
		input.focus();
		String val = dwr.util.getValue(input);
		// The popup opens on focus when no value is chosen or the input shows nothing.
		if (value == null || value.labelValue == "" || val == "") {
			onPopupValue();
		}

		return true;
	}

	public void onPopupValue() {
		popup.toggle();
	}

	private void onClearValue() {
		setData(null);
		page.setProperty(property, null);
		fire("value:changed");
	}

	private void loadEnumLabels(String typedText, Function handler) {
		// The handler is passed through to the page, which is given the typed text to filter the
		// labels.
		page.getFilteredEnumLabels(property, typedText, handler);
	}

	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		String prop = tag.attributeValue("property");
		if (prop != null) {
			// The labels are looked up under the nested path plus the property name; the
			// constructor reads them back as labelList.
			TagUtils.addAttribute(ctx.getOutput(), "labelList", ctx.getEnumLabels(getNestedProperty(tag) + prop));
		}
	}

	@Override
	public String tagName() {
		return "popup";
	}
}
