/*
 * Currency field built on NumberElement. afterInit reads options for the precision (default 2),
 * whether a symbol is shown, which symbol it is, and whether it goes through the currency mapping.
 * The symbol is either fixed or read from another bean property, named directly or written as
 * #{property} in currencySymbol. Edit mode shows a text input plus a bracketed symbol span with id
 * property + "_symbol"; view mode shows the formatted amount followed by the bare symbol.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;

public class CurrencyElement extends NumberElement {

	private String dynamicSymbolProperty = null;
	
	private boolean showCurrency = true;
	
	private boolean currencyMap = true;
	
	private String currencySymbol = null;
	
	public static CurrencyElement prototype;
	
	@Override
	protected void afterInit(Object opts) {
		super.afterInit(opts);
		precision = Options.getIntOption(_options, "precision", 2);
		dynamicSymbolProperty = Options.getStrOption(_options, "currencySymbolProperty", null);
		currencyMap = Options.hasOptionEnabled(_options, "currencyMap", true);
		showCurrency = Options.hasOptionEnabled(_options, "showCurrency", true);
		currencySymbol = Options.getStrOption(_options, "currencySymbol", "Kč");
		if (currencySymbol != null && currencySymbol.startsWith("#{") && currencySymbol.endsWith("}")) {
			// For "#{code}" the text between "#{" and "}" becomes the property name, here "code",
			// overriding any currencySymbolProperty option.
			dynamicSymbolProperty = currencySymbol.substring(2, length(currencySymbol) - 1);
		}
	}
		
	protected String formatValue(Object val) {
		String formattedVal = "";
		if (JSObject.isNumber(val) || (JSObject.isString(val) && val != "")) {
			formattedVal = formatCurrency(parseFloat(val).floatValue(), precision.intValue());
		}
		return formattedVal;
	}
	
	protected String formatFormValue(Object val) {
		// Values that are neither numbers nor non-empty strings pass through unchanged, unlike
		// formatValue, which turns them into an empty string.
		String formattedVal = (String) val;
		if (JSObject.isNumber(val) || (JSObject.isString(val) && val != "")) {
			formattedVal = formatNumber(parseFloat(val).floatValue(), precision.intValue());
		}
		return formattedVal;
	}
	
	public void createEditUI() {
		Element elt = (Element) elem("input", new Object() { String type = "text"; String id = CurrencyElement.this.property; });
		setHtmlOptions(elt);
		appendChild(elt);
		if (showCurrency) {
			appendChild(document.createTextNode("\u00a0"));
			Element symbol = (Element) elem("span", new Object() { String id = CurrencyElement.this.property + "_symbol"; });
			symbol.innerHTML = "[" + getCurrencySymbol() + "]";
			appendChild(symbol);
		}
		setFormValue();
	}
	
	public void setCurrencySymbol(String cs) {
		Element symbol = $(property + "_symbol");
		if (symbol != null) {
			// Bracketed when render is 1 and bare otherwise, matching the bracketed text
			// createEditUI writes and the bare text setViewValue writes.
			if (render == 1) {
				symbol.innerHTML = "[" + cs + "]";
			} else {
				symbol.innerHTML = cs;
			}
		}
	}
	
	public void setViewValue() {
		Element content = setValueContent(formatValue(_value));
		if (content.innerHTML != null && content.innerHTML != "") {
			if (showCurrency) {
				Element symbol = (Element) elem("span", new Object() { String id = CurrencyElement.this.property + "_symbol"; });
				symbol.innerHTML = getCurrencySymbol();
				appendChild(symbol);
			}
		} else {
			setEmptyValue();
		}
	}
	
	public void setFormValue() {
		Javascript.dwr.util.setValue(property, formatFormValue(_value));
		if (dynamicSymbolProperty != null) {
			Javascript.dwr.util.setValue(property + "_symbol", "[" + getCurrencySymbol() + "]");
		}
	}
	
	private String getCurrencySymbol() {
		String result = currencySymbol;
		if (dynamicSymbolProperty != null) {
			// A dynamic property always overrides the fixed symbol and is read from the bean on
			// every call, so the symbol follows that property's current value.
			result = view.getBeanPropertyValue(dynamicSymbolProperty);
		}
		if (currencyMap) return Javascript.mvc.getMappedCurrency(result);
		else return result;
	}
	
	@Override
	public String tagName() {
		return "currency";
	}
}
