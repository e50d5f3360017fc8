/*
 * Renders a read-only grid column whose cells with row data react to one document-level click
 * handler for popup editors. processAttributes writes the popup size and the popupInfo link
 * settings under field. The constructor marks field as a read-only popup form without a label and
 * installs the click handler the first time any instance is built. columnHandler then creates a
 * PopupWinElement for each cell and rewrites the $row and $this placeholders in paramValues for
 * that row. It also tags cells that have data so the delegated handler matches them.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.fields.PopupWinElement;
import cz.drabevex.mvc.components.util.ColumnEditors;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.LinkInfo;
import cz.drabevex.mvc.components.view.ProxyFormView;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.api.options.PopupWinOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class PopupFormColumn extends PopupColumn {
  protected String parentProperty;
  protected PopupWinOptions field;

  public PopupFormColumn() {
  }


  public PopupFormColumn(final GridViewOperation parent, final ColumnOptions opts) {
    super(parent, opts);
    this.field.usePopupForm = true;
    this.field.readonly = true;
    this.field.nolabel = true;
    ColumnEditors.registerEditors(this.grid);
    if (!eventsInitialized) {
      initPopupFormEvents();
      eventsInitialized = true;
    }
  }


  /**
   * The flag is static, so the delegated listener is added to the document once and shared by all
   * instances. Without it, every new column would add another listener and one click would run the
   * handler several times.
   */
  private static boolean eventsInitialized = false;
  private void initPopupFormEvents() {
    // The anonymous object supplies the delegate options: clicks anywhere in the document are
    // handled only when they hit an element carrying both classes that columnHandler sets.
    Javascript.document.delegate("click", new Object() {
      String selector = ".column-editor.popup-form";
      Function handler = ColumnEditors.onClickPopupEditor;
    });
  }


  @Override
  public void columnHandler(final Element td, final dwr.util.RowOptions rowOptions) {
    super.columnHandler(td, rowOptions);
    PopupWinOptions opts = new PopupWinOptions() {};
    JSObject.extend(opts, this.field);
    opts.property =  createIndexedProperty(this.parentProperty, rowOptions.rowNum);
    // Example: with parentProperty items and rowNum 2, a value $row.id becomes items[2].id, and
    // $this becomes the indexed property computed above. Both regexes use the g flag, so every
    // occurrence is replaced, not just the first. The row gets its own copy of popupInfo and its
    // values, so the placeholders under field stay for the next row.
    LinkInfo popupInfo = new LinkInfo();
    JSObject.extend(popupInfo, opts.popupInfo);
    opts.popupInfo = popupInfo;
    String[] values = popupInfo.paramValues;
    if (values != null) {
      values = popupInfo.paramValues = Javascript._JS(Javascript.<String>$A(values).clone());
    }
    for (int i = 0; values != null && i < values.length; i++) {
      values[i] = Javascript._JS(Javascript._S(values[i]).replace(Javascript._R("[\\$]row", "g"), this.parentProperty + "[" + rowOptions.rowNum + "]"));
      values[i] = Javascript._JS(Javascript._S(values[i]).replace(Javascript._R("[\\$]this", "g"), opts.property));
    }
    FormViewOperation form = ComponentUtils.getForm(this.page);
    PopupWinElement editor = new PopupWinElement(new ProxyFormView(form, td), opts);
    Object value = retrieveValue(rowOptions.rowData);
    // Only cells with row data get the classes the document handler matches, so empty cells still
    // hold an editor and a value but ignore clicks.
    if (Javascript.mvc.isNotEmpty(rowOptions.data)) {
      jQuery.Methods.j$(td).addClass("column-editor");
      jQuery.Methods.j$(td).addClass("popup-form");
    }
    jQuery.Methods.j$(td).data("editor", editor);
    jQuery.Methods.j$(td).data("value", value);
  }


  @Override
  protected void processAttributes(final TagContext ctx, final TagInfo tag) {
    super.processAttributes(ctx, tag);
    TagUtils.addAttribute(ctx.getOutput(), "parentProperty", TagUtils.getParentProperty(tag));

    TagUtils.startComplexAttribute(ctx.getOutput(), "field");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupWidth", Integer.class);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupHeight", Integer.class);
    TagUtils.startComplexAttribute(ctx.getOutput(), "popupInfo");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupHost", "host");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "host");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupContext", "context");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "context");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupNamespace", "namespace");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "namespace");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupModule", "module");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "module");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupLayout", "layout");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "layout");
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "paramNames", String[].class);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "paramValues", String[].class);
    TagUtils.finishComplexAttribute(ctx.getOutput());
    TagUtils.finishComplexAttribute(ctx.getOutput());
  }


  @Override
  public String tagName() {
    return "popup-form-column";
  }
}
