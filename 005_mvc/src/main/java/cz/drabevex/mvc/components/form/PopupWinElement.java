/*
 * Renders a read-only text input followed by a popup button and, unless disabled, a clear button,
 * for choosing an EnumLabelBean from a list popup. createEditUI builds the list popup once, then
 * the input and buttons; a row chosen in the popup reaches onSelect, which fills the input, stores
 * the row and sets the property to its labelValue. In view mode setValueContent shows the label
 * text, wrapped in a link to a detail form when the value is valid and useLink is on. The link is
 * either a plain href or a second, non-modal popup. getPopupParams turns the
 * paramNames/paramValues options into the list popup's query string. visitTag adds the property
 * paths the element reads to the page's shrink filter.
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
 * Usage:
 * <comp:popupwin options="popupModule=client,popupWidth=800,popupHeight=700,paramNames=buyerId,paramValues=#{customerId}" callbacks="Sumator:countValues(),Report:countValues()" property="demandSiteClient" size="50" label="Dodací odběratel"/>
 */
public class PopupWinElement extends ViewElement {
	
	/**
	 * This is a component for the window that renders the popupList with rows
	 */
	private Popup popupList;

	/**
	 * This is component for the popup containg the target form for the value
	 */
	private Popup popupForm;
	/**
	 * Set from the disableClean option in afterInit; when false no clear button is appended, so
	 * the next(1) calls in the enable and disable methods are skipped.
	 */
	private boolean enableClean = true;

	// Utility functions
	public Function getPopupParams;
	
	// UI functions
	private Function onSelect;
	private Function hidePopup;
	/**
	 * These hold the like-named methods so they can be passed with bind(this) to buttons and
	 * popups, keeping this element as the receiver.
	 */
	public Function onPopupList;
	public Function onPopupForm;
	public Function onClearValue;
	
	/**
	 * Enable input.
	 */
	protected void doEnableView(boolean setFocus)	{
		// next(0) is the popup button and next(1) the clear button, in the order createEditUI
		// appends them after the input.
		$(property).enable();
		$(property).next(0).show();
		if (enableClean)
			$(property).next(1).show();
		
		this.processCallbacks();
	}
	
	/**
	 * Disable input.
	 */
	protected void doDisableView() {
		$(property).disable();
		$(property).next(0).hide();
		if (enableClean)
			$(property).next(1).hide();
		
		this.processCallbacks();
	}
	
	/**
	 * Create edit magic.
	 */
	public void createEditUI() {
		// The list popup is created on the first call only, so later calls reuse it and its
		// options are read from _options just once.
		if (popupList == null) {
			String popupModule = Options.getStrOption(_options, "popupModule", firstUppercase(property));

			// The fields of this object configure the PopupWin: onAction routes a picked row to
			// onSelect here, params supplies the query string from getPopupParams, and the size
			// defaults to 900 by 640 when popupWidth or popupHeight is absent.
			popupList = new PopupWin(popupModule, this, new Object() {
				Function onAction = onSelect.bind(PopupWinElement.this);

				int width = Options.getIntOption(_options, "popupWidth", 900),
					height = Options.getIntOption(_options, "popupHeight", 640);

				Function params = getPopupParams.bind(PopupWinElement.this);
				// Defaults to the view's context path; PopupWin appends a slash when the path is
				// not empty.
				String contextPath = Options.getStrOption(_options, "popupContext", view.getContextPath());
			});
		}

		Element inputElt = (Element) elem("input", new Object() {
			String type = "text";
			String id = property;
		});
		// The input cannot be typed into, so its text comes from setFormValue and onSelect.
		inputElt.readOnly = true;
		inputElt.appendClassName("readonly");

		setAttr(inputElt, "size", null);
		setAttr(inputElt, "title", null);
		appendChild(inputElt);
		
		PopupButton popupElt = (PopupButton) elem("img", new Object() {
			String src = view.icon("/images/ico12x12/popup.gif"),
				alt = "";
		});
		// Clicking the popup image toggles the list popup through onPopupList.
		popupElt.popupFunc = onPopupList.bind(this);
		popupElt.appendClassName("cursor-pointer");
		popupElt.appendClassName("activate-popup");
		appendChild(popupElt);
		if (enableClean) {
			PopupButton cleanElt = (PopupButton) elem("img", new Object() {
				String src = view.icon("/images/ico12x12/clean.gif"),
					alt = "";
			});
			// Clicking the clean image runs onClearValue.
			cleanElt.cleanFunc = onClearValue.bind(this);
			cleanElt.appendClassName("cursor-pointer");
			cleanElt.appendClassName("clean-popup");
			appendChild(cleanElt);
		}
		// Shows the current value in the new input and writes it back to the bean.
		setFormValue();
	}

	/**
	 * Pairs paramNames and paramValues by index and joins the pairs into a query string. Empty
	 * names are skipped, and so are pairs whose value resolves to null. Example:
	 * paramNames=buyerId and paramValues=#{customerId}, with customerId 42, give ?buyerId=42. With
	 * no paramNames option the split yields a single empty name, so the result is an empty string.
	 */
	public String getPopupParams() {
		String[] paramNames = Options.getStrOption(_options, "paramNames", "").split(",");
		String[] paramValues = Options.getStrOption(_options, "paramValues", "").split(",");
		
		String params = "";
		
		if (paramNames.length > 0) {
			for (int i = 0; i < paramNames.length; ++i) {
				if (length(paramNames[i]) > 0) {
					String value;
					// substring(2, length - 1) strips the braces, so #{customerId} is read as the
					// bean property customerId.
					if (paramValues[i].startsWith("#{") && paramValues[i].endsWith("}")) {
						value = view.getBeanPropertyValue(paramValues[i].substring(2, length(paramValues[i])
								- 1));
					} else {
						// A value without braces is tried as a bean property first and otherwise
						// used literally.
						value = view.getBeanPropertyValue(paramValues[i]);
						value = (value != null) ? value : paramValues[i];
					}
					if (value != null) {
						// The first pair gets a question mark and each later pair an ampersand.
						if (params == "") {
							params = "?";
						} else {
							params += "&";
						}
						params += paramNames[i] + "=" + value;
					}
				}
			}
			return params;
		} else {
			return params;
		}
	}

	/**
	 * Set simple input
	 */
	public void setViewValue() {
		// Shows the labelText of the EnumLabelBean value; a missing value or a label that is not a
		// string gives the empty state.
		if ((_value != null) && JSObject.isString(((EnumLabelBean) _value).labelText)) {
			this.setValueContent(((EnumLabelBean) _value).labelText);
		} else {
			this.setEmptyValue();
		}
	}

	/**
	 * Set the view value.
	 * @param val text to show
	 */
	protected Element setValueContent(String val) {
		// Old content is cleared first so repeated calls do not stack spans.
		innerHTML = "";
		Element span = (Element) elem("span");
		span.appendClassName("view-value");
		span.innerHTML = escapeHtml(val);
		// A link is added only for a valid value and while useLink is on, which is its default.
		if (JSObject.isValid(_value) && Options.hasOptionEnabled(_options, "useLink", true)) {
					// linkModule falls back to popupModule and then to an empty string.
					String linkModule = Options.getStrOption(_options, "linkModule", Options.getStrOption(_options, "popupModule", ""));
			PopupButton link;
			if (Options.hasOptionEnabled(_options, "usePopup", false)) {
				// The detail popup is built once and reused. Its params method builds the query
				// from the current labelValue: module client and labelValue 7 give ?clientId=7.
				if (popupForm == null) {
					popupForm = new PopupWin(linkModule, this, new Object() {
						String layout = "popupForm";
						String title = "Detail";

						int width = Options.getIntOption(_options, "popupWidth", 800),
							height = Options.getIntOption(_options, "popupHeight", 700);

						// With modal false, PopupWin opens it as a window titled Detail instead of
						// a modal dialog.
						boolean	modal = false;
						
						String params() {
							return "?" + linkModule + "Id=" + ((EnumLabelBean) _value).labelValue;
						}
						
						String contextPath = Options.getStrOption(_options, "popupContext", view.getContextPath());
					});
				}
				link = (PopupButton) elem("a", new Object() {
					String href = "#";
				});
				link.appendClassName("activate-popup");
				link.popupFunc = onPopupForm.bind(this);
			} else {
				// Without usePopup the link navigates directly: context /app, module client and
				// labelValue 7 give /app/client.form?clientId=7.
				link = (PopupButton) elem("a", new Object() {
					String href = Options.getStrOption(_options, "popupContext", view.getContextPath())
						+ "/" + linkModule + ".form" + "?" + linkModule + "Id="
						+ ((EnumLabelBean) _value).labelValue;
				});
			}
			// The span goes inside the link, and the outer element is returned.
			link.appendChild(span);
			appendChild(link);
			return link;
		} else {
			appendChild(span);
			return span;
		}
	}

	/**
	 * Replaces the five HTML-special characters with entities one character at a time, so a<b
	 * becomes a&lt;b; null is returned as it came.
	 */
	private String escapeHtml(String text) {
		if (text == null) {
			return text;
		}
		String result = "";
		for (int i = 0, len = length(text); i < len; ++i) {
			char c = text.charAt(i);
			if (c == '&') {
				result += "&amp;";
			} else if (c == '<') {
				result += "&lt;";
			} else if (c == '>') {
				result += "&gt;";
			} else if (c == '"') {
				result += "&quot;";
			} else if (c == '\'') {
				result += "&#39;";
			} else {
				result += c;
			}
		}
		return result;
	}

	/**
	 * For a valid value, writes labelText into the input and stores the whole bean on the real
	 * property. Otherwise it only blanks the input and leaves the bean unchanged.
	 */
	public void setFormValue() {
		if (JSObject.isValid(_value) && JSObject.isValid(((EnumLabelBean) _value).labelText)) {
			Javascript.dwr.util.setValue(property, ((EnumLabelBean) _value).labelText);
			this.view.setBeanPropertyValue(getRealProperty(), _value);
		} else {
			Javascript.dwr.util.setValue(property, "");
		}
	}
	
	/**
	 * The list popup calls this with the chosen row. A null row changes nothing, but the popup's
	 * return value is reset in both cases.
	 */
	private void onSelect(Event event, EnumLabelBean row) {
		if (row != null) {
			Javascript.dwr.util.setValue(property, row.labelText);
			this.setNewValue(row);
			// setNewValue keeps the whole row, while the view property receives only its
			// labelValue key.
			view.setProperty(property, row.labelValue, null);
			processCallbacks();
		}
		popupList.resetReturnValue();
	}

	/**
	 * Unlike getSimpleValue, this reads labelValue without a null check, so a value must be set.
	 */
	public String formattedValue() {
		return ((EnumLabelBean) _value).labelValue;
	}

	protected Object getChangedValue() {
		return _value;
	}
	
	private void hidePopup() {
		popupList.hide();
	}
	
	/**
	 * No change listener is attached; the value changes through onSelect and onClearValue instead
	 * of input events.
	 */
	public void bindChangeListener() {
	}
	
	public void onPopupList() {
		popupList.toggle();
	}
	
	public void onPopupForm() {
		popupForm.toggle();
	}
	
	/**
	 * Follows the same sequence as a selection: update the value, set the property (here to null),
	 * then run the callbacks.
	 */
	public void onClearValue() {
		clearValue();
		view.setProperty(property, null, null);
		processCallbacks();
	}
	
	public String getSimpleValue() {
		if (_value != null) {
			return ((EnumLabelBean) _value).labelValue;
		} else {
			return "";
		}
	}
	
	/**
	 * Focusing this element opens or closes the list popup rather than focusing the input.
	 */
	public void focusElement() {
		popupList.toggle();
	}
	
	/**
	 * Each condition inside the braces is compared with the nested property of _value named by its
	 * key, and all conditions must pass. Conditions without a colon are ignored. For
	 * {labelText:abc}, the match holds when labelText is abc.
	 */
	public boolean matchValue(String otherValue) {
		//In case we need to diff some of the subproperties of the object, we can define a compound value for matching
		//This syntax must not conflict with any possible values of the object
		//Valid syntax: for "label-value.labelText" it would be: {labelText:useCase sample text}
		if (otherValue.startsWith("{") && otherValue.endsWith("}")) {
			otherValue = otherValue.substring(1, length(otherValue) - 1);
			
			String[] conds = otherValue.split(",");
			for (int i = 0, len = conds.length; i < len; ++i) {
				String cond = conds[i];
				int delIndex = cond.indexOf(':');
				if (delIndex != -1) {
					String key = cond.substring(0, delIndex);
					String otherVal = cond.substring(delIndex + 1);
					String myVal = (String) this.getNestedBeanProperty(_value, key);
					
					boolean myValEmpty = (myVal == null || myVal == "");
					boolean otherValEmpty = (otherVal == null || otherVal == "");
					// Fails when exactly one of the two sides is empty; two empty sides count as
					// equal.
					if ((!myValEmpty && otherValEmpty) || (myValEmpty && !otherValEmpty)) {
						return false;
					}
					if (!myValEmpty && myVal != otherVal) {
						return false;
					}
				}
			}
			return true;
		} else {
			return super.matchValue(otherValue);
		}
	}

	/**
	 * When the page has a shrink filter, adds the property's labelValue and labelText paths and
	 * each paramValues entry, trimmed and with #{ } removed.
	 */
	public boolean visitTag(ModelVisitor visitor, org.dom4j.Element element) {
		super.visitTag(visitor, element);
		
		Set<String> shrinkFilter = visitor.pageContext.getShrinkFilter();
		if (shrinkFilter != null) {
			String propertyName = element.attributeValue("property");
			shrinkFilter.add(propertyName + ".labelValue");
			shrinkFilter.add(propertyName + ".labelText");
			String paramValues = element.attributeValue("paramValues");
			if (paramValues != null) {
				for (String paramValue : paramValues.split("[,]")) {
					String paramName = paramValue.trim();
					if (paramName.startsWith("#{") && paramName.endsWith("}")) {
						paramName = paramName.substring(2, paramName.length() - 1);
					}
					shrinkFilter.add(paramName);
				}
			}	
		}
		
		return ignoreChildren();
	}

	/**
	 * The clear button is on unless disableClean is set; createEditUI and the enable and disable
	 * methods read this flag.
	 */
	protected void afterInit(Object opt) {
		this.enableClean = !Options.hasOptionEnabled(opt, "disableClean", false);
	}
	
	public String tagName() {
		return "popupwin";
	}
	
	public static PopupWinElement prototype;
}
