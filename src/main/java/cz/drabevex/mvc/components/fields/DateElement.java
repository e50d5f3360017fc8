/*
 * Renders a date input backed by a jQuery UI datepicker, optionally with a calendar button, a
 * clear button, previous/next navigation and a read-only second input that shows the end of a week
 * or month range. Typed text is tidied on each key press, then normalized and parsed into a JSDate
 * when the field changes, optionally snapped to the start of the week or month. The model value
 * and rangeValue are kept in step by updateRangeValues, and rangeValue is pushed to the page under
 * rangeProperty only when its formatted text changes. Selecting a date can also move the bounds of
 * a linked start or end date field.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.popup.PopupManager;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.DateTime;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ActionButton;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.DateFieldOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSDate;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

import java.util.Date;

@PageComponent
public class DateElement extends InputField<JSDate, DateFieldOptions> {
  /**
   * Created in createInput and later enabled or disabled by doEnable and doDisable; decBtn and
   * incBtn exist only when showNav is set.
   */
  protected ActionButton popupBtn;
  protected ActionButton decBtn;
  protected ActionButton incBtn;
  public static final String DAY = "day";
  public static final String WEEK = "week";
  public static final String MONTH = "month";

  /**
   * When true, no clear button is built, and an emptied input keeps the current value instead of
   * yielding null.
   */
  protected boolean disableClean = false;
  protected boolean showInline = false;
  protected boolean showInput = true;
  /**
   * Passed to the datepicker as numberOfMonths.
   */
  protected int months = 1;
  /**
   * Holds a field id; when set, picking a date here limits that field's datepicker to dates up to
   * this value.
   */
  protected String rangeStart; // id navazujícího pole od
  /**
   * Holds a field id; when set, picking a date here limits that field's datepicker to dates from
   * this value onward.
   */
  protected String rangeEnd;   // id navazujícího pole do
  /**
   * Datový formát
   */
  protected String datePattern;
  protected boolean showNav = false;
  protected String viewType;
  protected boolean align = true;
  /**
   * This sets a property path for complex views, like weekly date chooser.
   * Default is $property + "RangeEnd".
   * **/
  protected String rangeProperty;
  /**
   * Only assigned when viewType is not DAY; it is the DOM id of the read-only range input.
   */
  protected String rangeId;
  /**
   * End of the shown range, recomputed by updateRangeValues: value + 6 days for WEEK, the month
   * end for MONTH, or value itself for DAY.
   */
  protected JSDate rangeValue;
  /**
   * Formatted rangeValue as last pushed to the page; hasChangedRange compares against it.
   */
  protected String originalRangeValue = "";

  private Function assistDate;

  protected Function onShowDatepicker;
  protected Function onHideDatepicker;
  protected Function onSelectDate;
  public Function onClearValue;
  protected Function onShowDialog;
  protected Function onClickDate;
  protected Function onFocusDate;
  protected Function onBlurDate;
  protected Function onClickDec;
  protected Function onClickInc;


  public DateElement() {
  }

  /**
   * Runs after the superclass constructor, filling in a default date pattern and, for week or
   * month views, a default range property such as "fromRangeEnd" for property "from".
   */
  public DateElement(WidgetOperation parent, DateFieldOptions opts) {
    super(parent, opts);
    if (Javascript.mvc.isNotValid(datePattern)) {
      datePattern = DateTime.DATE;
    }
    if (viewType != DAY) {
      if (Javascript.mvc.isNotValid(rangeProperty)) {
        rangeProperty = property + "RangeEnd";
      }
      rangeId = createFieldID(rangeProperty);
    }
  }

  @Override
  protected void initOptions(DateFieldOptions opts) {
    super.initOptions(opts);
    if (isUndefined(opts.viewType)) {
      opts.viewType = DAY;
    }
    // An inline calendar hides the text input unless showInput was given explicitly.
    if (opts.showInline && isUndefined(opts.showInput)) {
      opts.showInput = false;
    }
  }

  @Override
  protected void bindDOMEvents() {
    Element view = Javascript.$(id);
    if (view != null) {
      view.observe("change", this.onValueChanged.bindAsEventListener(this));
      view.observe("focus", this.onFocusDate.bindAsEventListener(this));
      view.observe("blur", this.onBlurDate.bindAsEventListener(this));
    }
  }

  @Override
  protected void setViewValue() {
    // A disabled field shows an empty view even when a value is set.
    if (emptyValue() || !isEnabled()) {
      Javascript.$(id).update(emptyString);
    } else {
      Javascript.$(id).update(formattedValue());
    }
  }

  @Override
  protected void setFormValue() {
    jQuery.Methods.j$("#" + id).val(formattedValue());

    // The range input is only written for week and month views, which are the only ones that
    // create it.
    if (viewType != DAY) {
      jQuery.Methods.j$("#" + rangeId).val(formattedRangeValue());
    }

    // The clear button is hidden for an empty value, so it never clears a field that is already
    // empty.
    Element cleanBtn = Javascript.$(id + "-clean");

    if (cleanBtn != null) {
      if (emptyValue()) {
        cleanBtn.hide();
      } else {
        cleanBtn.show();
      }
    }
  }

  private String formattedRangeValue() {
    if (!emptyValue()) {
      return formatValue(rangeValue);
    }
    return "";
  }

  /**
   * Get the date string from HTML element with normalization, formats DD.MM.YYYY, DDMMYYYY or DDMMYY are accepted.
   * Format will be also updated via this method, completed with year.
   */
  @Override
  public String getElementValue() {
    // Examples: "01022023" becomes "01.02.2023"; "010223" gets year "23" below 70, so
    // "01.02.2023"; "150899" gets "1999"; "01.02." gains the current year; "1.2" gains "." plus
    // the current year; a day alone, "24" or "24.", gains the current month and year. The
    // normalized text is written back into the input before it is returned, and an empty input
    // yields null.
    String dateStr = super.getElementValue();
    if (dateStr == null || dateStr == "") {
      return null;
    }
    if (Javascript.length(dateStr) == 8 && dateStr.indexOf(".") == -1) {
      dateStr = dateStr.substring(0, 2) + "." + dateStr.substring(2, 4) + "." + dateStr.substring(4);
    } else if (Javascript.length(dateStr) == 6 && dateStr.indexOf(".") == -1) {
      String year = dateStr.substring(4);
      if (Javascript.parseInt(year) < 70) {
        year = "20" + year;
      } else {
        year = "19" + year;
      }
      dateStr = dateStr.substring(0, 2) + "." + dateStr.substring(2, 4) + "." + year;
    } else if (Javascript.length(dateStr) <= 6 && dateStr.endsWith(".")) {
      if (dateStr.indexOf(".") == dateStr.lastIndexOf(".")) {
        dateStr += ("" + Javascript._JS("(new Date().getMonth() + 1)") + ".");
      }
      dateStr += ("" + Javascript._JS("new Date().getFullYear()"));
    } else if (Javascript.length(dateStr) <= 5) {
      if (dateStr.indexOf(".") == -1 && Javascript.length(dateStr) <= 2) {
        dateStr += ("." + Javascript._JS("(new Date().getMonth() + 1)"));
      }
      dateStr += ("." + Javascript._JS("new Date().getFullYear()"));
    }
    jQuery.Methods.j$("#" + id).val(dateStr);
    return dateStr;
  }

  @Override
  protected JSDate getChangedValue() {
    String elementValue = getElementValue();
    if (elementValue != null) {
      // With align set, a WEEK view snaps the parsed date to its Monday and a MONTH view to the
      // first of the month.
      JSDate parsedDate = Javascript.parseDate(elementValue, datePattern);
      if (align) {
        if (viewType == WEEK) {
          return DateTime.getMonday(parsedDate);
        } else if (viewType == MONTH) {
          return DateTime.getMonthStart(parsedDate);
        }
      }
      return parsedDate;
    }
    // Empty input reaches here; with disableClean the existing value stays instead of being
    // cleared.
    if (disableClean) {
      return value;
    }
    return null;
  }

  @Override
  public String formatValue(JSDate val) {
    if (val != null) {
      return Javascript.printDate(val, datePattern);
    }
    return "";
  }

  private void assistDate() {
    // Bound to keyup in createInput; the input is rewritten only when the text changed, so an
    // unchanged value is left alone.
    String dateStr = (String) jQuery.Methods.j$("#" + id).val();
    String newDateStr = reformatDate(dateStr);
    if (newDateStr != dateStr) {
      jQuery.Methods.j$("#" + id).val(newDateStr);
    }
  }

  public static String reformatDate(String dateStr) {
    if (dateStr == null || dateStr == "") {
      return "";
    }
    String newDateStr = dateStr;
    // Commas, colons, semicolons and hyphens become dots, a slash becomes a dot, other non-digit
    // characters are removed, and a doubled dot is reduced to one.
    newDateStr = newDateStr.replace((String) Javascript._JS("/[,:;-]/g"), ".");
    newDateStr = newDateStr.replace("/", ".");
    newDateStr = newDateStr.replace((String) Javascript._JS("/[^0-9.]/g"), "");
    newDateStr = newDateStr.replace("..", ".");
    // The length checks use the raw text: "12" becomes "12." and "12.05" becomes "12.05.", so the
    // next dot is added while typing.
    if (Javascript.length(dateStr) == 2 && dateStr.indexOf(".") == -1) {
      newDateStr += ".";
    } else if (Javascript.length(dateStr) == 5 && dateStr.substring(dateStr.indexOf(".") + 1).indexOf(".") == -1) {
      newDateStr += ".";
    }
    return newDateStr;
  }

  @Override
  protected Element createInput(Element controls) {
    Element div;
    // Child order in the wrapper div is: dec button (inserted before the input), date input,
    // calendar button, clear button, read-only range input, inc button.
    Element elt = ComponentUtils.newInput(id, property, "text");

    elt.appendClassName("input-date");
    setHtmlOptions(elt);
    elt.observe("keyup", this.assistDate.bind(this));

    div = ComponentUtils.newAppendDiv(elt);

    popupBtn = (ActionButton) ComponentUtils.newIconButton(id + "-popup", "calendar");
    popupBtn.executeAction = onClickDate.bindAsEventListener(this);
    div.appendChild(popupBtn);

    if (!disableClean) {
      ActionButton cleanElt = (ActionButton) ComponentUtils.newIconAction(id + "-clean", "remove-sign");
      cleanElt.appendClassName("remove-date");
      cleanElt.executeAction = onClearValue.bind(this);
      // Starts hidden; setFormValue and doEnable show it once a value exists.
      cleanElt.hide();

      div.appendChild(cleanElt);
    }

    if (showNav) {
      decBtn = (ActionButton) ComponentUtils.newIconButton(id + "-dec", "chevron-left");
      decBtn.executeAction = onClickDec.bind(this);
      // Inserted before the first "input-date" element, which is the main input because the range
      // input is appended later.
      div.insertBefore(decBtn, div.getElementsByClassName("input-date")[0]);
      div.addClassName("input-prepend");
    }

    if (viewType != DAY) {
      // Read-only input that displays rangeValue; it uses rangeId and rangeProperty set in the
      // constructor.
      Element readOnlyElt = ComponentUtils.newInput(rangeId, rangeProperty, "text");
      readOnlyElt.setAttribute("readOnly", "");
      readOnlyElt.appendClassName("input-date");
      setHtmlOptions(readOnlyElt);
      div.appendChild(readOnlyElt);
    }

    if (showNav) {
      incBtn = (ActionButton) ComponentUtils.newIconButton(id + "-inc", "chevron-right");
      incBtn.executeAction = onClickInc.bind(this);
      div.appendChild(incBtn);
    }

    return div;
  }

  @Override
  protected void createControls() {
    super.createControls();

    // Runs after super.createControls so that the input with this id already exists when the
    // datepicker is attached.
    initDatepicker();
  }

  protected void initDatepicker() {
    jQuery.Methods.j$("#" + id).datepicker(new jQuery.UI.Widgets.Datepicker() {{
      numberOfMonths = DateElement.this.months;
      // the picker writes and reads the field's own pattern
      dateFormat = DateElement.this.datePattern;
      beforeShow = DateElement.this.onShowDatepicker.bind(this);
      onSelect = DateElement.this.onSelectDate.bind(this);
      onClose = DateElement.this.onHideDatepicker.bind(this);
    }});
    // An inline calendar that also shows the text input mirrors the selection into the element
    // with id suffix "-alt".
    if (showInline && showInput) {
      jQuery.Methods.j$("#" + id).datepicker("option", new jQuery.UI.Widgets.Datepicker() {{
        altField = "#" + DateElement.this.id + "-alt";
        altFormat = "dd.mm.yy";
      }});
    }
  }

  protected jQuery.UI.Widgets.Datepicker onShowDatepicker(Element input, jQuery.UI.Widgets.Datepicker inst) {
    // Closes any other registered popup, then registers a closer that hides this datepicker so
    // other popups can dismiss it; the returned empty options object leaves the picker settings
    // unchanged.
    PopupManager.deregisterAll();
    PopupManager.registerWidget(new Function() {
      void close() {
        jQuery.Methods.j$("#" + DateElement.this.id).datepicker("hide");
      }
    });
    return new jQuery.UI.Widgets.Datepicker() {};
  }

  protected void onHideDatepicker() {
    PopupManager.deregisterAll();
  }

  protected void onSelectDate(String dateText, jQuery.UI.Widgets.Datepicker inst) {
    if (isReadWrite()) {
      // Reads the picked date back through getChangedValue, so parsing and week or month alignment
      // apply exactly as for typed input.
      setNewValue(getChangedValue());

      if (Javascript.mvc.isValid(rangeStart)) {
        // The linked start field opens on the first of the selected month and cannot go past the
        // selected date; if that bound changes its date, its view is flushed to pick up the new
        // value.
        final JSDate monthStart = Javascript._JS(new Date(value.valueOf()));
        monthStart.setDate(1);
        final JSDate origVal = (JSDate) jQuery.Methods.j$("#" + createFieldID(rangeStart)).datepicker("getDate");
        jQuery.Methods.j$("#" + createFieldID(rangeStart)).datepicker("option", new jQuery.UI.Widgets.Datepicker() {{
          defaultDate = Javascript.printDate(monthStart, DateElement.this.datePattern);
          maxDate = Javascript.printDate(DateElement.this.value, DateElement.this.datePattern);
        }});
        JSDate newVal = (JSDate) jQuery.Methods.j$("#" + createFieldID(rangeStart)).datepicker("getDate");
        if (origVal != newVal) {
          Javascript.$View(rangeStart).flush();
        }
      } else if (Javascript.mvc.isValid(rangeEnd)) {
        JSDate monthEnd;
        // For months January to November a copy is moved to the same day of the next month and one
        // day (86400000 ms) is taken off: 15 March gives 14 April. In December the day is set to
        // 31 directly.
        if (value.getMonth() < 11) {
          JSDate val = Javascript._JS(new Date(value.valueOf()));
          val.setMonth((value.getMonth() + 1) % 12);
          monthEnd = Javascript._JS(new Date(val.valueOf() - 86400000L));
        } else {
          monthEnd = Javascript._JS(new Date(value.valueOf()));
          monthEnd.setDate(31);
        }
        final JSDate origVal = (JSDate) jQuery.Methods.j$("#" + createFieldID(rangeEnd)).datepicker("getDate");
        jQuery.Methods.j$("#" + createFieldID(rangeEnd)).datepicker("option", new jQuery.UI.Widgets.Datepicker() {{
          defaultDate = Javascript.printDate(monthEnd, DateElement.this.datePattern);
          minDate = Javascript.printDate(DateElement.this.value, DateElement.this.datePattern);
        }});
        JSDate newVal = (JSDate) jQuery.Methods.j$("#" + createFieldID(rangeEnd)).datepicker("getDate");
        if (origVal != newVal) {
          Javascript.$View(rangeEnd).flush();
        }
      }
      // An inline calendar stays visible after a selection; a popup one is hidden.
      if (!showInline) {
        jQuery.Methods.j$("#" + id).datepicker("hide");
      }
    }
  }

  @Override
  protected void setHtmlOptions(Element elt) {
    super.setHtmlOptions(elt);
    setAttr(elt, "size", 9);
  }

  @Override
  protected void doDisable() {
    super.doDisable();
    if (popupBtn != null) {
      popupBtn.disable();
      popupBtn.appendClassName("disabled");
      if (!disableClean) {
        Javascript.$(id + "-clean").hide();
      }
    }
    if (showNav) {
      if (decBtn != null) {
        decBtn.disable();
        decBtn.appendClassName("disabled");
      }
      if (incBtn != null) {
        incBtn.disable();
        incBtn.appendClassName("disabled");
      }
    }
  }

  @Override
  protected void doEnable() {
    super.doEnable();
    if (popupBtn != null) {
      popupBtn.enable();
      popupBtn.removeClassName("disabled");
      // The clear button comes back only when clearing is allowed and there is a value to clear.
      if (!disableClean && !emptyValue()) {
        Javascript.$(id + "-clean").show();
      }
    }
    if (showNav) {
      if (decBtn != null) {
        decBtn.enable();
        decBtn.removeClassName("disabled");
      }
      if (incBtn != null) {
        incBtn.enable();
        incBtn.removeClassName("disabled");
      }
    }
  }

  public boolean onClearValue() {
    // Linked fields lose the default date and the bound that the last selection placed on them.
    setNewValue(null);
    if (Javascript.mvc.isValid(rangeStart)) {
      jQuery.Methods.j$("#" + createFieldID(rangeStart)).datepicker("option", new jQuery.UI.Widgets.Datepicker() {{
        defaultDate = null;
        maxDate = null;
      }});
    } else if (Javascript.mvc.isValid(rangeEnd)) {
      jQuery.Methods.j$("#" + createFieldID(rangeEnd)).datepicker("option", new jQuery.UI.Widgets.Datepicker() {{
        defaultDate = null;
        minDate = null;
      }});
    }
    return true;
  }

  @Override
  public <O> void setOptions(O opts) {
    // Copies every option onto this instance, then recomputes the range and pushes the values to
    // the page before the UI is rebuilt, so the rebuilt view shows the new values.
    JSObject.extend(this, opts);
    updateRangeValues();
    updateProperty();
    resetUI();
  }

  @Override
  public void setData(JSDate data) {
    // Aligns value and computes rangeValue before the refresh, then fires "set:data" with the
    // aligned value.
    value = safeValue(data);
    updateRangeValues();
    dirty = true;
    doRefresh();
    fire("set:data", value);
  }

  @Override
  protected void updateProperty() {
    // The range property is written only when its formatted text differs from the last pushed one,
    // and the baseline is then reset.
    if (rangeProperty != null && hasChangedRange()) {
      page.setProperty(rangeProperty, rangeValue);
      resetRangeChanged();
    }
    super.updateProperty();
  }

  protected boolean hasChangedRange() {
    return originalRangeValue != BaseFormField.format(rangeValue);
  }

  public void resetRangeChanged() {
    originalRangeValue = BaseFormField.format(rangeValue);
  }

  private void updateRangeValues() {
    if (viewType == WEEK) {
      if (align) {
        value = DateTime.getMonday(value);
      }
      rangeValue = DateTime.addDays(value, 6);
    } else if (viewType == MONTH) {
      if (align) {
        value = DateTime.getMonthStart(value);
        rangeValue = DateTime.getMonthEnd(value);
      } else {
        // Without alignment value is kept as is and a MONTH range ends at the month end of value.
        rangeValue = DateTime.getMonthEnd(value);
      }
    } else {
      rangeValue = value;
    }
  }

  protected void onShowDialog() {
    jQuery.Methods.j$("#" + id).datepicker("show");
  }
  
  protected boolean onClickDate(Event evt) {
    onShowDialog();
    return true;
  }

  protected boolean onFocusDate(Event event) {
    onFocus(event);
    // Autocomplete is turned off while focused so the browser list does not cover the calendar,
    // and the picker opens on its own only for an empty input; the event is stopped and false
    // returned.
    setAttr(event.element(), "autocomplete", "off");
    if (jQuery.Methods.j$("#" + id).val() == "") {
      onShowDialog();
    }
    event.stop();
    return false;
  }

  protected boolean onBlurDate(Event event) {
    onBlur(event);
    // Restores browser autocomplete turned off in onFocusDate.
    setAttr(event.element(), "autocomplete", "on");
    event.stop();
    return false;
  }

  @Override
  protected void blurView() {
    super.blurView();
    jQuery.Methods.j$("#" + id).blur();
  }
  
  protected boolean onClickDec(Event evt) {
    // Steps one week, one month or one day back, matching the view type.
    if (viewType == WEEK) {
      setNewValue(DateTime.addWeeks(value, -1));
    } else if (viewType == MONTH) {
      setNewValue(DateTime.addMonths(value, -1));
    } else {
      setNewValue(DateTime.addDays(value, -1));
    }
    return true;
  }

  protected boolean onClickInc(Event evt) {
    // Steps one week, one month or one day forward, matching the view type.
    if (viewType == WEEK) {
      setNewValue(DateTime.addWeeks(value, 1));
    } else if (viewType == MONTH) {
      setNewValue(DateTime.addMonths(value, 1));
    } else {
      setNewValue(DateTime.addDays(value, 1));
    }
    return true;
  }

  @Override
  protected void processAttributes(TagContext ctx, TagInfo tag) {
    super.processAttributes(ctx, tag);
    // Maps tag attributes to fields, renaming some: "inline" to showInline, "numberOfMonths" to
    // months, "pattern" to datePattern, "navigation" to showNav, "view" to viewType, "alignRange"
    // to align.
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "disableClean", Boolean.class);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "inline", "showInline", Boolean.class);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "showInput", Boolean.class);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "numberOfMonths", "months", Integer.class);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "rangeStart");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "rangeEnd");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "pattern", "datePattern");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "navigation", "showNav", Boolean.class);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "view", "viewType");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "rangeProperty");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "alignRange", "align", Boolean.class);
  }

  @Override
  public String tagName() {
    return "date";
  }
}
