/*
 * Extends the date field with a second text input, suffixed "-time", so one JSDate carries both
 * date and time. The two inputs are combined into "date time" text and parsed with both patterns,
 * and a missing half is filled with the current date or time. Formatting splits the value back
 * into the two inputs, and enabling, disabling and event binding also cover the time input.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.DateTime;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.DateFieldOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSDate;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

import java.util.Date;

@PageComponent
public class DateTimeElement extends DateElement {
  protected String timePattern;

  private Function assistTime;
  
  public DateTimeElement() {
  }

  public DateTimeElement(WidgetOperation parent, DateFieldOptions opts) {
    super(parent, opts);
    if (Javascript.mvc.isNotValid(timePattern)) {
      timePattern = DateTime.TIME;
    }
  }

  @Override
  protected JSDate getChangedValue() {
    String elementValue = getElementValue();
    if (elementValue != null) {
      // Unlike the date field, the parsed value is not aligned to a week or month, and empty input
      // always gives null even with disableClean.
      return Javascript.parseDateTime(elementValue, datePattern, timePattern);
    }
    return null;
  }

  @Override
  public String formatValue(JSDate val) {
    if (val != null) {
      return Javascript.printDateTime(val, datePattern, timePattern);
    }
    return "";
  }

  @Override
  protected void setFormValue() {
    // Fills the two inputs separately, the date with datePattern and the time with timePattern.
    if (emptyValue()) {
      jQuery.Methods.j$("#" + id).val("");
      jQuery.Methods.j$("#" + id + "-time").val("");
    } else {
      jQuery.Methods.j$("#" + id).val(Javascript.printDate(value, datePattern));
      jQuery.Methods.j$("#" + id + "-time").val(Javascript.printTime(value, timePattern));
    }
    Element cleanBtn = Javascript.$(id + "-clean");
    if (cleanBtn != null) {
      if (emptyValue()) {
        cleanBtn.hide();
      } else {
        cleanBtn.show();
      }
    }
  }

  @Override
  protected void bindDOMEvents() {
    super.bindDOMEvents();
    
    final Element timeView = Javascript.$(id + "-time");
    if (timeView != null) {
      timeView.observe("change", this.onValueChanged.bindAsEventListener(this));
      timeView.observe("focus", this.onFocus.bindAsEventListener(this));
      timeView.observe("blur", this.onBlur.bindAsEventListener(this));
    }
  }
  
  @Override
  public int initTabIndex(int lastTabIndex) {
    // Takes the next tab index for the date input and returns one more, so the time input gets the
    // following index.
    this.tabIndex = lastTabIndex + 1;
    return this.tabIndex + 1;
  }

  /**
   * Get the date and time string from HTML elements, the missing part is filled with the current date or time.
   */
  @Override
  public String getElementValue() {
    // The date part is already normalized by the date field's getElementValue.
    String dateStr = super.getElementValue();
    String timeStr = (String) jQuery.Methods.j$("#" + id + "-time").val();
    if ((dateStr == null || dateStr == "") && (timeStr == null || timeStr == "")) {
      return null;
    }

    if (timeStr != null && timeStr != "") {
      String newTimeStr = TimeElement.reformatTime(timeStr);
      if (timeStr != newTimeStr) {
        timeStr = newTimeStr;
        jQuery.Methods.j$("#" + id + "-time").val(timeStr);
      }
    } else if (timeStr == null || timeStr == "") {
      timeStr = Javascript.printTime(new Date(), timePattern);
      jQuery.Methods.j$("#" + id + "-time").val(timeStr);
    }
    
    // An empty date gets today's date, so typing only a time yields today at that time.
    if (dateStr == null || dateStr == "") {
      dateStr = Javascript.printDate(new Date(), datePattern);
      jQuery.Methods.j$("#" + id).val(dateStr);
    }
    
    return dateStr + " " + timeStr;
  }

  private void assistTime() {
    String timeStr = (String) jQuery.Methods.j$("#" + id + "-time").val();
    // Bound to keyup on the time input; it is only rewritten when the helper returns different
    // text.
    String newTimeStr = TimeElement.assistTime(timeStr);
    if (newTimeStr != timeStr) {
      jQuery.Methods.j$("#" + id + "-time").val(newTimeStr);
    }
  }

  @Override
  protected Element createInput(Element controls) {
    Element view = super.createInput(controls);

    // The time input shares the property name with the date input and is appended after every date
    // control.
    Element elt = ComponentUtils.newInput(id + "-time", property, "text");

    elt.appendClassName("input-time spacer");
    setHtmlOptions(elt);
    setAttr(elt, "size", 4);
    elt.observe("keyup", this.assistTime.bind(this));

    view.appendChild(elt);

    return view;
  }

  @Override
  protected void doDisable() {
    super.doDisable();

    final Element timeView = Javascript.$(id + "-time");
    if (timeView != null) {
      timeView.disable();
    }
  }

  @Override
  protected void doEnable() {
    super.doEnable();

    final Element timeView = Javascript.$(id + "-time");
    if (timeView != null) {
      timeView.enable();
    }
  }

  @Override
  protected void processAttributes(TagContext ctx, TagInfo tag) {
    super.processAttributes(ctx, tag);
    // Accepts "datePattern" under its own name, in addition to the "pattern" attribute read by the
    // date field, and adds "timePattern".
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "datePattern");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "timePattern");
  }

  @Override
  public String tagName() {
    return "datetime";
  }
}
