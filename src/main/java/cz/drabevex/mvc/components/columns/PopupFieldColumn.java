/*
 * Renders a grid column whose cells each carry a popup-window editor bound to one indexed property
 * of the page form. During tag processing, processAttributes writes the column's settings, with
 * the editor settings under field and the link settings under field.popupInfo. The constructor
 * then completes the field options and registers the grid's editors. For each rendered cell,
 * columnHandler builds one PopupWinElement and stores it and the cell's current value on the cell
 * through jQuery data under editor and value. The autoEdit flag decides whether the editor is
 * shown at once or opened from a click on the cell.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.fields.PopupWinElement;
import cz.drabevex.mvc.components.util.ColumnEditors;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.view.ProxyFormView;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.api.options.PopupWinOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class PopupFieldColumn extends PopupColumn {
  protected String parentProperty;
  protected PopupWinOptions field;

  public PopupFieldColumn() {
  }


  public PopupFieldColumn(final GridViewOperation parent, final ColumnOptions opts) {
    super(parent, opts);
    // The constructor reads this.field with no null check, so the options must already be present
    // once the superclass constructor returns.
    this.field.property = opts.property;
    this.field.nolabel = true;
    // With autoEdit the field starts visible; otherwise it starts hidden, and columnHandler gives
    // the cell a click handler instead.
    this.field.visible = this.autoEdit;
    this.editor = true;
    // Hooks the column editors into this column's grid; the same call appears in the other editor
    // columns' constructors.
    ColumnEditors.registerEditors(this.grid);
  }


  @Override
  public void columnHandler(final Element td, final dwr.util.RowOptions rowOptions) {
    super.columnHandler(td, rowOptions);
    // A fresh options object per row keeps the per-row property set below from overwriting the
    // field template shared by every other row.
    PopupWinOptions opts = new PopupWinOptions() {};
    JSObject.extend(opts, this.field);
    opts.property =  createIndexedProperty(this.parentProperty, rowOptions.rowNum);
    FormViewOperation form = ComponentUtils.getForm(this.page);
    // The proxy view ties the editor to both the page form and this particular cell.
    PopupWinElement editor = new PopupWinElement(new ProxyFormView(form, td), opts);
    jQuery.Methods.j$(td).addClass("column-editor");
    jQuery.Methods.j$(td).data("editor", editor);
    jQuery.Methods.j$(td).data("value", retrieveValue(rowOptions.rowData));
    // When autoEdit is off, the editor is opened on demand: the handler is curried with this td so
    // openColumnEditor receives the clicked cell.
    if (!this.autoEdit) {
      jQuery.Methods.j$(td).addClass("editable-cell");
      jQuery.Methods.j$(td).click(ColumnEditors.openColumnEditor.curry(td));
    }
  }


  @Override
  protected void processAttributes(final TagContext ctx, final TagInfo tag) {
    super.processAttributes(ctx, tag);
    TagUtils.addAttribute(ctx.getOutput(), "parentProperty", TagUtils.getParentProperty(tag));

    // Complex attributes nest, so everything written until the matching finish call lands inside
    // field, including the popupInfo group opened below.
    TagUtils.startComplexAttribute(ctx.getOutput(), "field");
    // input options
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "inputStyle", "inputClass");
    // text input options
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "emptyString");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "size", Integer.class);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "maxlength", Integer.class);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "title");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "autocomplete", Boolean.class);
    // native popup options
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "choicesProperty");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "usePopupForm", Boolean.class);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "usePopupList", Boolean.class);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "disableClean", Boolean.class);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupWidth", Integer.class);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupHeight", Integer.class);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkModule");

    TagUtils.startComplexAttribute(ctx.getOutput(), "popupInfo");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "useLink", "useLinks", Boolean.class);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "host");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "context");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "namespace");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "module");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "layout");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "paramNames", String[].class);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "paramValues", String[].class);
    TagUtils.finishComplexAttribute(ctx.getOutput());
    // The first finish closes popupInfo and the second closes field, so the attribute written
    // after them goes back to the column's top level.
    TagUtils.finishComplexAttribute(ctx.getOutput());

    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "editor", "autoEdit", Boolean.class);
  }


  @Override
  public String tagName() {
    return "popup-field-column";
  }
}
