/*
 * Formats numeric grid cells as fixed-precision numbers followed by a unit, marks each cell with
 * the number-column class and uses a number editor. The unit is either fixed text or, when written
 * as #{path}, read from the row, so columnHandler must store the row before displayHandler formats
 * that cell.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.components.form.NumberElement;
import cz.drabevex.mvc.components.form.ViewElement;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;

public class NumberColumn extends TableColumn {
	
	protected Integer precision;
	private String units = null;
	protected boolean dynamicUnits = false; 
	protected Object rowData = null;
	
	public void init(Object opts) {
		super.init(opts);
		// Precision falls back to the fixedSize option, then to 0.
		precision = Options.getIntOption(_options, "precision", Options.getIntOption(_options, "fixedSize", 0));		
		units = Options.getStrOption(_options, "units", null);
		dynamicUnits = units != null && units.startsWith("#{") && units.endsWith("}");
		
		return;
	}
	
	@Override
	public void columnHandler(Element td, Javascript.dwr.util.RowOptions options) {
		super.columnHandler(td, options);
		td.appendClassName("number-column");
		if (dynamicUnits) {
			// Kept only for dynamic units; each cell overwrites it with its own row.
			rowData = options.rowData;
		}
		
		return;
	}
	
	public String displayHandler(Object value) {
		String val = value + "";
		
		// Non-numeric values and empty strings come back unformatted and without a unit.
		if (JSObject.isNumber(value) || (JSObject.isString(value) && value != "")) {
			val = formatNumber(parseFloat(value), precision);
			String units = getUnits();
			if (units != null) {
				val += "\u00a0" + units;
			}
		}
		return val;
	}

	private String getUnits() {
		// With units "#{currency.code}" the path currency.code is read from the stored row.
		if (dynamicUnits) {
			// property path between "#{" and "}"
			return (String) getNestedBeanProperty(rowData, units.substring(2, units.length() - 1));
		} else {
			return units;
		}
	}

	
	@Override
	protected void extendEditor(ViewElement viewElt) {
		JSObject.extend(viewElt, NumberElement.prototype);
	}

	@Override
	public String tagName() {
		return "number";
	}

}
