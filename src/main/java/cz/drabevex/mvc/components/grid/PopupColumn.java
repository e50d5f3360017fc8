/*
 * Grid column for values held as EnumLabelBean, shown by their label text and edited with a popup
 * window editor.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.form.PopupWinElement;
import cz.drabevex.mvc.components.form.ViewElement;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;

import java.util.Set;

public class PopupColumn extends TableColumn {
    
  public void columnHandler(Element td, Javascript.dwr.util.RowOptions options) {
    super.columnHandler(td, options);
    td.appendClassName("text-column");
  }

  public String displayHandler(Object value) {
    // Null values, or beans without labelText, display as an empty string.
    if (value != null && ((EnumLabelBean)value).labelText != null) {
      return ((EnumLabelBean)value).labelText;
    }
    return "";
  }

  protected void focusEditor(ViewElement editor) {
    // The editor takes focus only while its value is null or empty.
    if (editor._value == null || editor._value == "") {
      editor.focusElement();
    }
  }
  
  protected void extendEditor(ViewElement viewElt) {
    JSObject.extend(viewElt, PopupWinElement.prototype);
  }
  
  protected void doBeforeCreate(ModelVisitor visitor, org.dom4j.Element element) {
    super.doBeforeCreate(visitor, element);
    // When the page has a shrink filter, both label fields of the column's property are added to
    // it; property customer adds customer.labelValue and customer.labelText.
    Set<String> shrinkFilter = visitor.pageContext.getShrinkFilter();
    if (shrinkFilter != null) {
      String propertyName = element.attributeValue("property");
      shrinkFilter.add(propertyName + ".labelValue");
      shrinkFilter.add(propertyName + ".labelText");
    }
  }

  public String tagName() {
    return "popup";
  }
}
