/*
 * Makes a label column editable by attaching a select editor to every cell. The constructor
 * prepares a shared field template with the column's property and, when present, the same labels
 * the column uses for display. For each row, columnHandler copies that template, points it at the
 * row's indexed property and builds a SelectElement over a proxy of the page form and the cell. It
 * then stores the editor and the current value on the cell through jQuery data. Unlike the popup
 * field column, this column adds no click handler of its own.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.fields.SelectElement;
import cz.drabevex.mvc.components.util.ColumnEditors;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.view.ProxyFormView;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.SelectColumnOptions;
import cz.drabevex.mvc.js.api.options.SelectFieldOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class SelectFieldColumn extends SelectColumn {
  protected String parentProperty;
  protected SelectFieldOptions field;

  public SelectFieldColumn() {
  }


  public SelectFieldColumn(final GridViewOperation parent, final SelectColumnOptions opts) {
    super(parent, opts);
    this.field.property = opts.property;
    this.field.nolabel = true;
    if (Javascript.mvc.isValid(opts.labels)) {
      // Reusing the display labels keeps the editor's choices aligned with the text shown in the
      // cell.
      this.field.labels = opts.labels;
    }
    this.editor = true;
    ColumnEditors.registerEditors(this.grid);
  }


  @Override
  public void columnHandler(final Element td, final dwr.util.RowOptions rowOptions) {
    super.columnHandler(td, rowOptions);
    // Copying into a new object per row leaves the template's property untouched for the rows that
    // follow.
    SelectFieldOptions opts = new SelectFieldOptions() {};
    JSObject.extend(opts, this.field);
    opts.property =  createIndexedProperty(this.parentProperty, rowOptions.rowNum);
    FormViewOperation form = ComponentUtils.getForm(this.page);
    SelectElement editor = new SelectElement(new ProxyFormView(form, td), opts);
    jQuery.Methods.j$(td).addClass("column-editor");
    jQuery.Methods.j$(td).data("editor", editor);
    jQuery.Methods.j$(td).data("value", retrieveValue(rowOptions.rowData));
  }


  @Override
  protected void processAttributes(final TagContext ctx, final TagInfo tag) {
    super.processAttributes(ctx, tag);
    TagUtils.addAttribute(ctx.getOutput(), "parentProperty", TagUtils.getParentProperty(tag));

    TagUtils.startComplexAttribute(ctx.getOutput(), "field");
    // select options
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "allowNull", Boolean.class);
    TagUtils.finishComplexAttribute(ctx.getOutput());
  }


  @Override
  public String tagName() {
    return "select-field-column";
  }
}
