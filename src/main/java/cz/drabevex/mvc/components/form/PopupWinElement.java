/*
 * Form element that shows a bean reference (an EnumLabelBean with labelValue and labelText) as a
 * read-only text input, followed by a popup icon and an optional clean icon. In edit mode the
 * popup icon toggles a PopupWin list. A row picked there flows through onSelect into the input,
 * the element's value and the view's property, and then the callbacks run. The clean icon clears
 * the value and sets the property to null. In view mode the label is shown as escaped text, by
 * default wrapped in a link that opens the referenced record as a page or as a non-modal popup.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.Popup;
import cz.drabevex.mvc.js.PopupButton;

import java.util.Set;

/**
 * View: read-only input => click opens popup window => get selected data from popup window
 *
 */
public class PopupWinElement extends ViewElement {

	/**
	 * Created lazily by createEditUI; onPopupList and focusElement toggle it, so they need
	 * createEditUI to have run first.
	 */
	private Popup popupList;
	/**
	 * Created lazily by setValueContent, and only when the usePopup option is on; onPopupForm
	 * toggles it.
	 */
	private Popup popupForm;

	/**
	 * Set by afterInit from disableClean. It decides whether createEditUI adds the clean icon and
	 * whether the enable and disable methods touch next(1), so both must see the same value.
	 */
	private boolean enableClean = true;

	/**
	 * Function-typed fields named like the methods; each is bound to this instance before being
	 * handed to a popup or button.
	 */
	protected Function onSelect;
	private Function hidePopup;
	public Function onPopupList;
	public Function onPopupForm;
	public Function onClearValue;

	public static PopupWinElement prototype;

	protected void doEnableView(boolean setFocus) {
		$(property).enable();
		// next(0) and next(1) are the popup and clean icons appended after the input; the clean
		// icon is there only with enableClean.
		$(property).next(0).show();
		if(enableClean){
			$(property).next(1).show();
		}
		processCallbacks();
	}

	protected void doDisableView() {
		$(property).disable();
		$(property).next(0).hide();
		if(enableClean){
			$(property).next(1).hide();
		}
		processCallbacks();
	}

	public void createEditUI(){

		if(popupList == null){
			// popupModule defaults to the property name with its first letter upper-cased, e.g.
			// property "customer" opens module "Customer".
			String popupModule = Options.getStrOption(_options, "popupModule", firstUppercase(property));
			popupList = new PopupWin(popupModule, this, new Object() {
				Function onAction;
				int width;
				int height;
				Function params;
				String contextPath;
				{
					// The popup reports a chosen row through onAction, which lands in onSelect on
					// this element.
					onAction = PopupWinElement.this.onSelect.bind(PopupWinElement.this);
					width = Options.getIntOption(_options, "popupWidth", 900);
					height = Options.getIntOption(_options, "popupHeight", 640);
					// Options.getPopupParams with view and options fixed in advance; PopupWin
					// appends its result to the list URL.
					params = Options.getPopupParams.curry(view, _options);
					contextPath = Options.getStrOption(_options, "popupContext", view.getContextPath());
				}
			});
		}

		Element inputElt = (Element)elem("input", new Object(){
			String type = "text";
			String id;
			{ id = property; }
		});
		// The input is read-only; its value changes only through onSelect, onClearValue and
		// setFormValue.
		inputElt.readOnly = true;
		inputElt.appendClassName("readonly");
		setAttr(inputElt, "size", null);
		setAttr(inputElt, "title", null);

		appendChild(inputElt);

		PopupButton popupElt = (PopupButton)elem("img", new Object(){
			String src;
			String alt;
			{ src = view.icon("/images/ico12x12/popup.gif"); alt=""; }
		});
		popupElt.popupFunc = this.onPopupList.bind(this);
		popupElt.appendClassName("cursor-pointer");
		popupElt.appendClassName("activate-popup");

		appendChild(popupElt);

		if(enableClean){
			PopupButton cleanElt = (PopupButton)elem("img", new Object(){
				String src;
				String alt;
				{ src = view.icon("/images/ico12x12/clean.gif"); alt=""; }
			});
			cleanElt.cleanFunc = this.onClearValue.bind(this);
			cleanElt.appendClassName("cursor-pointer");
			cleanElt.appendClassName("clean-popup");

			appendChild(cleanElt);
		}

		// Writes any existing value into the newly created input.
		this.setFormValue();
	}

	public void setViewValue(){
		// Only a string labelText counts; a null value or a non-string label shows the empty
		// state.
		if(_value != null && JSObject.isString(((EnumLabelBean) _value).labelText)){
			this.setValueContent(((EnumLabelBean) _value).labelText);
		}
		else{
			this.setEmptyValue();
		}
	}

	protected Element setValueContent(String val){
		// Clears earlier content so that repeated calls do not stack spans or links.
		innerHTML = "";

		Element span = (Element) elem("span");
		span.appendClassName("view-value");
		span.innerHTML = escapeText(val);

		// useLink defaults to on, so a valid value is linked unless that option disables it.
		if(Javascript.mvc.isValid(_value) && Options.hasOptionEnabled(_options, "useLink", true)){

			// linkModule falls back to the popupModule option and then to an empty string; unlike
			// the list popup, it does not fall back to the property name.
			final String linkModule = Options.getStrOption(_options, "linkModule", Options.getStrOption(_options, "popupModule", ""));
			PopupButton link;

			if(Options.hasOptionEnabled(_options, "usePopup", false)){
				if(this.popupForm == null){
					popupForm = new PopupWin(linkModule, this, new Object() {
						String layout;
						String title;
						int width;
						int height;
						boolean modal;
						String contextPath;
						{
							layout = "popupForm";
							title = "Detail";

							width = Options.getIntOption(_options, "popupWidth", 800);
							height = Options.getIntOption(_options, "popupHeight", 700);
							modal = false;
							contextPath = Options.getStrOption(_options, "popupContext", view.getContextPath());
						}

						// Reads _value on each call, so the detail URL follows the current value,
						// e.g. linkModule "customer" and labelValue "42" give "?customerId=42".
						String params(){
							return "?" + linkModule + "Id=" + ((EnumLabelBean) _value).labelValue;
						}
					});
				}

				link = (PopupButton) elem("a", new Object() {
					String href;
					{ href = "#"; }
				});
				link.appendClassName("activate-popup");
				link.popupFunc = this.onPopupForm.bind(this);
			}
			else{
				// Plain link to the form page, e.g. context "/app", module "customer" and
				// labelValue "42" give "/app/customer.form?customerId=42".
				link = (PopupButton) elem("a", new Object() {
					String href;
					{ href = Options.getStrOption(_options, "popupContext", view.getContextPath()) + "/" + linkModule + ".form?" + linkModule + "Id=" + ((EnumLabelBean) _value).labelValue; }
				});
			}
			link.appendChild(span);
			this.appendChild(link);
			return link;
		}

		this.appendChild(span);
		return span;
	}

	private String escapeText(String val){
		String out = "";
		// Replaces the five HTML-special characters one at a time, e.g. "a<b & c" becomes "a&lt;b
		// &amp; c"; the result is assigned to innerHTML.
		for(int i = 0; i < length(val); i++){
			char c = val.charAt(i);
			if(c == '&') out += "&amp;";
			else if(c == '<') out += "&lt;";
			else if(c == '>') out += "&gt;";
			else if(c == '"') out += "&quot;";
			else if(c == '\'') out += "&#39;";
			else out += c;
		}
		return out;
	}

	public void setFormValue(){
		if(Javascript.mvc.isValid(_value) && Javascript.mvc.isValid(((EnumLabelBean) _value).labelText)){
			// labelText goes into the input, while the whole bean is stored on the view under the
			// real property.
			Javascript.dwr.util.setValue(property, ((EnumLabelBean) _value).labelText);

			view.setBeanPropertyValue(this.getRealProperty(), _value);
		}
		else{
			Javascript.dwr.util.setValue(property, "");
		}
	}

	private void onSelect(Event event, EnumLabelBean row){
		// A null row leaves the value unchanged, but the popup's return value is reset either way.
		if(row != null){
			Javascript.dwr.util.setValue(property, row.labelText);

			this.setNewValue(row);

			// The view property receives labelValue, not the bean.
			view.setProperty(property, row.labelValue, null);
			this.processCallbacks();
		}
		this.popupList.resetReturnValue();
	}

	public String formattedValue(){
		return ((EnumLabelBean) _value).labelValue;
	}

	protected Object getChangedValue() {
		return _value;
	}

	private void hidePopup(){
		this.popupList.hide();
	}

	public void bindChangeListener(){

	}

	public void onPopupList(){
		this.popupList.toggle();
	}

	public void onPopupForm(){
		this.popupForm.toggle();
	}


	/**
	 * Mirrors onSelect: clears the value, sets the view property to null, then runs the callbacks.
	 */
	public void onClearValue(){
		this.clearValue();
		view.setProperty(property, null, null);
		this.processCallbacks();
	}

	/**
	 * returns label value
	 */
	public String getSimpleValue(){
		if(_value != null){
			return ((EnumLabelBean) _value).labelValue;
		}

		return "";
	}

	public void focusElement(){
		this.popupList.toggle();
	}

	/**
	 * Custom matching value supports EnumLabelBean values →
	 * {key:value,...}
	 */
	public boolean matchValue(String otherValue){
		// Each "key:value" pair reads key from the current bean and compares it with value. Pairs
		// without ':' are skipped and nothing is trimmed, so "{labelValue:42}" matches a
		// labelValue of "42", while "{labelValue: 42}" compares against " 42".
		if( otherValue.startsWith("{") && otherValue.endsWith("}") ){
			String[] conds = otherValue.substring(1, length(otherValue)-1).split(",");
			for (String cond : conds) {
				int delIndex = cond.indexOf(':');
				if(delIndex != -1){
					String key = cond.substring(0, delIndex);
					String otherVal = cond.substring(delIndex + 1);
					String myVal = (String)getNestedBeanProperty(_value, key);
					boolean myValEmpty = (myVal == null || myVal == "");
					boolean otherValEmpty = (otherVal == null || otherVal == "");
					// Fails when exactly one side is empty; when both are empty the condition
					// passes.
					if( (!myValEmpty && otherValEmpty) || (myValEmpty && !otherValEmpty) ){
						return false;
					}
					if(!myValEmpty && myVal != otherVal){
						return false;
					}
				}
			}
			return true;
		}
		else{
			return super.matchValue(otherValue);
		}
	}

	public boolean visitTag(ModelVisitor visitor, org.dom4j.Element element){
		super.visitTag(visitor, element);

		Set<String> shrinkFilter = visitor.pageContext.getShrinkFilter();

		if(shrinkFilter != null){
			//add nested beans
			String propertyName = element.attributeValue("property");

			// Both label fields are added so that the nested bean passes the shrink filter.
			shrinkFilter.add(propertyName + ".labelValue");
			shrinkFilter.add(propertyName + ".labelText");

			String paramValues = element.attributeValue("paramValues");

			if(paramValues != null){
				// paramValues is a comma-separated list, and each entry is trimmed before it is
				// added.
				for (String paramValue : paramValues.split("[,]")) {
					shrinkFilter.add(paramValue.trim());
				}
			}
		}

		// Child tags of this element are not visited.
		return ignoreChildren();
	}

	protected void afterInit(Object opt) {
		// Cleaning stays enabled unless disableClean is set.
		enableClean = !Options.hasOptionEnabled(opt, "disableClean", false);

	}

	public String tagName(){
		return "popupwin";
	}

}
