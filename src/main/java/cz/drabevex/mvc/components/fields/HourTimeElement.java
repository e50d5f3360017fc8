/*
 * Turns a text field into a duration entry that reads "h:mm" text or a bare minute count and
 * stores the total as signed whole minutes. getChangedValue reads through getElementValue, so a
 * bare number is first rewritten as time text in the input and then parsed back through the "h:mm"
 * branch. formatValue turns stored minutes back into display text, and the seconds flag chooses
 * both the display format and the input width.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.util.DateTime;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class HourTimeElement extends NumberElement {
  /**
   * Set from the tag's seconds attribute; it is passed to DateTime.formatTime and widens the input
   * from 4 to 7 characters.
   */
  private boolean seconds = false;

  public HourTimeElement() {
    super();
  }

  public HourTimeElement(WidgetOperation parent, FormFieldOptions opts) {
    super(parent, opts);
    inputClass = "input-time";
  }

  @Override
  protected Number getChangedValue() {
    // Empty input gives null rather than zero. A leading "-" is removed and kept as the sign, so
    // "-90" gives -90.
    String strValue = getElementValue();
    int hours = 0;
    int minutes = 0;

    if (strValue == null || strValue == "") {
      return null;
    } else {
      int sign = strValue.startsWith("-") ? -1 : 1;
      if (sign < 0) {
        strValue = strValue.substring(1);
      }
      String[] tok = strValue.split(":");
      // With a colon the first part is read as hours and the second as minutes. Text after a
      // second colon is ignored.
      if (tok.length > 1) {
        hours = DateTime.parseHours(tok[0]);
        minutes = Javascript.parseInt(tok[1], 10);
      } else {
        minutes = Javascript.parseInt(strValue, 10);
      }
      // A part that does not parse counts as zero, so hours are scaled by 60 and added to the
      // minutes.
      minutes = (Javascript.isNaN(minutes) ? 0 : minutes) + (Javascript.isNaN(hours) ? 0 : hours * 60);
      return sign * minutes;
    }
  }

  @Override
  public String getElementValue() {
    String strValue = super.getElementValue();
    // Only colon-free text is reformatted, and the formatted string is also written back into the
    // input with the matching id, so the user sees the normalized time.
    if (strValue != null && strValue != "" && strValue.indexOf(":") == -1) {
      int minutes = Javascript.parseInt(strValue, 10);
      String formatted = formatValue(minutes);
      jQuery.Methods.j$("#" + id).val(formatted);
      return formatted;
    } else {
      return strValue;
    }
  }

  @Override
  protected String formatValue(Number val) {
    // Numbers and strings are read as whole minutes, and text that does not parse gives "". Any
    // other valid value is shown as its string form, and an invalid value gives "".
    if (Javascript.mvc.isNumberOrString(val)) {
      Integer minutes = Javascript.parseInt(val, 10);
      return Javascript.isNaN(minutes) ? "" : DateTime.formatTime(minutes, seconds);
    } else {
      return Javascript.mvc.isValid(val) ? "" + val : "";
    }
  }

  @Override
  protected void setHtmlOptions(Element elt) {
    super.setHtmlOptions(elt);
    setAttr(elt, "size", seconds ? 7 : 4);
  }

  @Override
  protected void processAttributes(TagContext ctx, TagInfo tag) {
    super.processAttributes(ctx, tag);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "seconds", Boolean.class);
  }

  @Override
  public String tagName() {
    return "simple-time";
  }
}
