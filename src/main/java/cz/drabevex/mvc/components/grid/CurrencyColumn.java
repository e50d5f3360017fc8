/*
 * Number column that formats values as currency with a fixed precision and can append a currency
 * symbol after a non-breaking space. The symbol is either literal text or, when written as
 * "#{property}", read from the current row's data for each cell. init decides which mode applies,
 * and getCurrencySymbol resolves the symbol at display time.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.components.form.CurrencyElement;
import cz.drabevex.mvc.components.form.ViewElement;
import cz.drabevex.mvc.js.JSObject;

/**
 * Třída reprezentující měnový sloupec.
 */
public class CurrencyColumn extends NumberColumn {

	/** Příznak jestli se má zobrazit symbol měny */
	private boolean showCurrency = false;

	/** Symbol měny */
	private String currencySymbol = null;


	@Override
	public void init(Object opts) {
		super.init(opts);
		// showCurrency defaults to true; precision defaults to 2 and is always set here, replacing
		// whatever the superclass init left.
		this.showCurrency = Options.hasOptionEnabled(_options, "showCurrency", true);
		if (this.showCurrency) {
			this.currencySymbol = Options.getStrOption(_options, "currencySymbol", "Kč");
			// Example: a symbol of "#{currency}" turns on dynamicUnits, so each cell shows that
			// row's currency property instead of the literal text.
			this.dynamicUnits = this.currencySymbol != null && this.currencySymbol.startsWith("#{") && this.currencySymbol.endsWith("}"); 
		}
		this.precision = Options.getIntOption(_options, "precision", 2);
	}

	/** {@inheritDoc} */
	@Override
	public String displayHandler(Object val) {
		String formattedVal = "";
		// Only numbers and non-empty strings are formatted; anything else, including null, yields
		// an empty cell.
		if (JSObject.isNumber(val) || JSObject.isString(val) && val != "") {
			formattedVal = formatCurrency(parseFloat(val), precision);
			if (this.showCurrency) {
				formattedVal += "\u00A0" + getCurrencySymbol();
			}
		}
		return formattedVal;
	}

	/**
	 * Setter pro měnový symbol.
	 * 
	 * @param cs
	 *            symbol
	 */
	public void setCurrencySymbol(String cs) {
		this.currencySymbol = cs;
	}

	/**
	 * Getter pro měnový symbol.
	 * 
	 * @return symbol měny
	 */
	public String getCurrencySymbol() {
		if (this.dynamicUnits) {
			// vlastnost řádku uvedená mezi "#{" a "}"
			return (String) getNestedBeanProperty(rowData, currencySymbol.substring(2, currencySymbol.length() - 1));
		}
		return this.currencySymbol;
	}

	/** {@inheritDoc} */
	@Override
	protected void extendEditor(ViewElement viewElt) {
		JSObject.extend(viewElt, CurrencyElement.prototype);
	}
	
	@Override
	public String tagName() {
		return "currency";
	}

}
