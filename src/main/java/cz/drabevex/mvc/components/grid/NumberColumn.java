package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.components.form.NumberElement;
import cz.drabevex.mvc.components.form.ViewElement;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;

public class NumberColumn extends TableColumn {
  /**
   * Number of decimal places. Used to display the number, 
   * formatted to a fixed or "precision" number of decimal
   * (digits are added or discarded)
   */
  protected Integer precision;
  /**
   * Label for the units of the number being displayed.
   */
  private String units = null;
  /**
   * Use a pattern for units to denote a dynamic lookup value.
   * A units value in the form, "#{property}" will use "property"
   * as a property key in the table row to get the units value.
   * When used, the handler will append the dynamic units label to 
   * the end of the number displayed.
   */
  protected boolean dynamicUnits = false;
  /**
   * Keep a temporary reference to the row data being processed
   * so that the dynamic units can be looked up for a given data row.
   */
  protected Object rowData = null;
  
  public void init(Object opts) {
    super.init(opts);
    this.precision = Options.getIntOption(_options, "precision", Options.getIntOption(_options, "fixedSize", 0));
    this.units = Options.getStrOption(_options, "units", null);
    this.dynamicUnits = (this.units != null && this.units.startsWith("#{") && this.units.endsWith("}"));
  }
  
  public void columnHandler(Element td, Javascript.dwr.util.RowOptions options) {
    super.columnHandler(td, options);
    td.appendClassName("number-column");
  }
  
  public Object retrieveValue(Object row) {
    // Save a reference to the row data for use in display handler.
    rowData = row;
    // Lookup and return the cell column value.
    return getNestedBeanProperty(row, property);
  }
  
  public String displayHandler(Object value) {
    String val = "" + (String)value;
    
    if (JSObject.isNumber(value) || JSObject.isString(value) && value != "") {
      val = formatNumber(parseFloat(value), precision);
      String units = getUnits();
      if (units != null) {
        val = val + "\u00a0" + units;
      }
    }
    return val;
  }
  
  private String getUnits() {
    if (dynamicUnits) {
      // Lookup and return the dynamic units from the row data.
      String key = units.substring(2, length(units) - 1);
      return (String)getNestedBeanProperty(rowData, key);
    } else {
      return units;
    }
  }
  
  protected void extendEditor(ViewElement viewElt) {
    // Use a numeric editor to enforce decimal places, etc.
    JSObject.extend(viewElt, NumberElement.prototype);
  }
  
  public String tagName() {
    return "number";
  }
}
