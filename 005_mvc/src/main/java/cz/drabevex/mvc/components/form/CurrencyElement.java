/*
 * Shows a number as a money amount, with a currency symbol in both the read-only view and the edit
 * form. afterInit reads the options: precision defaults to 2, there is a fixed symbol, an optional
 * bean property that supplies the symbol at run time, and a flag that turns the symbol off. The
 * view text goes through formatCurrency, while the input box gets the plain formatNumber text. The
 * symbol span has the id property+"_symbol", and setCurrencySymbol and setFormValue look it up by
 * that id.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;

public class CurrencyElement extends NumberElement
{
    
	private String dynamicSymbolProperty = null;
	private boolean showCurrency = true;
	private String currencySymbol = null;

	public static CurrencyElement prototype;
	
	protected void afterInit(Object opts) 
	{
		super.afterInit(opts);
		precision = Options.getIntOption(_options, "precision", 2);
		dynamicSymbolProperty = Options.getStrOption(_options, "currencySymbolProperty", null);
		showCurrency = Options.hasOptionEnabled(_options, "showCurrency", true);
		currencySymbol = Options.getStrOption(_options, "currencySymbol", "Kč");
	}
	
	protected String formatValue(final Object val) 
	{
		String formattedVal = "";
		// && binds tighter than ||, so numbers are always formatted but strings only when
		// non-empty; any other value, null included, gives "".
		if (JSObject.isNumber(val) || JSObject.isString(val) && val!="")
			formattedVal = formatCurrency(parseFloat(val), precision);
		return formattedVal;
	}
	
	protected String formatFormValue(final Object val)
	{
		// Values that are not formatted pass through unchanged, so null stays null.
		String formattedVal = (String) val;
		if (JSObject.isNumber(val) || JSObject.isString(val) && val!="")
			formattedVal = formatNumber(parseFloat(val), precision);
		return formattedVal;
	}

	public void createEditUI()
	{
		Element elt = (Element) elem("input", new Object()
		{
			String type = "text", id = property;			
		});		
		setHtmlOptions(elt);
		appendChild(elt);
		if (showCurrency) {
			appendChild(document.createTextNode("\u00A0"));
			Element symbol = (Element) elem("span", new Object()
			{
				String id = property+"_symbol";
			});
			symbol.innerHTML = "["+currencySymbol+"]";
			appendChild(symbol);
		}
		setFormValue();
	}
		
	public void setCurrencySymbol(final String cs)
	{
		Element symbol = $(property+"_symbol");
		if (symbol != null)
		{
			// When render is 1 the symbol is bracketed, as createEditUI writes it; otherwise it is
			// written bare, as setViewValue does.
			if (render == 1) symbol.innerHTML = "["+cs+"]";
			else symbol.innerHTML = cs; 
		}
	}
	
	public void setViewValue()
	{
		Element content = setValueContent(formatValue(_value));
		// The symbol span is added only when there is formatted text; an empty value gets no
		// symbol.
		if (content.innerHTML!=null && content.innerHTML!="")
		{
			if (showCurrency) 
			{
				Element symbol = (Element) elem("span", new Object()
				{
					String id = property+"_symbol";
				});
				symbol.innerHTML = getCurrencySymbol();
				appendChild(symbol);
			}
		}
		else setEmptyValue();		
	}

	public void setFormValue()
	{
		Javascript.dwr.util.setValue(property, formatFormValue(_value));
		// The span is rewritten only for a dynamic symbol, because a fixed one was already put
		// there by createEditUI.
		if (dynamicSymbolProperty != null) Javascript.dwr.util.setValue(property+"_symbol", "["+getCurrencySymbol()+"]");
	}
	
	private String getCurrencySymbol()
	{
		if (dynamicSymbolProperty != null)
			return (String) view.getBeanPropertyValue(dynamicSymbolProperty);
		else
			return currencySymbol;
	}
	
	public String tagName() { return "currency"; }

}
