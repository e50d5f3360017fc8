/*
 * Numeric input field that formats values with a configurable number of decimals and defaults to a
 * 10-character width and the "input-number" class. It builds on the units support of its parent
 * input field.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class NumberElement extends InputField<Number, FormFieldOptions> {
  /**
   * Decimal count used by formatValue. It is read from the precision attribute, or from fixedSize,
   * which is sent under the precision option.
   */
  protected Integer precision = 0;

  public NumberElement() {
    super();
  }

  public NumberElement(WidgetOperation parent, FormFieldOptions opts) {
    super(parent, opts);
  }


  @Override
  protected String getInputClass() {
    // Subclasses that set inputClass keep their own class, for example "input-time".
    return inputClass != null ? inputClass : "input-number";
  }

  @Override
  protected void setHtmlOptions(Element elt) {
    super.setHtmlOptions(elt);
    setAttr(elt, "size", 10);
  }

  @Override
  protected String formatValue(Number val) {
    if (Javascript.mvc.isNumberOrString(val)) {
      Float numVal = Javascript.parseFloat(val);
      // Values that do not parse as numbers fall through to their plain string form.
      if (!Javascript.isNaN(numVal)) {
        return Javascript.formatNumber(numVal, this.precision);
      }
    }
    return "" + val;
  }

  @Override
  protected void processAttributes(TagContext ctx, TagInfo tag) {
    super.processAttributes(ctx, tag);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "precision", Integer.class);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "fixedSize", "precision", Integer.class);
  }

  @Override
  public String tagName() {
    return "number";
  }
}
