/*
 * Provides a hidden grid column that outputs no header and no cell text. Instead, it adds a CSS
 * class to each row, read from a property of that row's data.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.lib.Underscore;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class RowStyleColumn extends TableColumn<ColumnOptions> {

  public RowStyleColumn() {
  }


  public RowStyleColumn(final GridViewOperation parent, final ColumnOptions opts) {
    super(parent, opts);
  }


  @Override
  protected void doInit() {
    super.doInit();
    // Hidden at init because the column exists only for the effect of its rowHandler.
    hide();
  }

  private String rowStyleProperty = "rowStyle";

  @Override
  public void rowHandler(final Element tr, final dwr.util.RowOptions rowOpts) {
    // Example: with the default property name and row data {rowStyle: 'overdue'}, the tr gets the
    // class overdue. Null, numbers and other non-string values add nothing.
    Object val = Javascript.getNestedBeanProperty(rowOpts.rowData, this.rowStyleProperty);
    if (Underscore.U_.isString(val)) {
      tr.appendClassName((String) val);
    }
  }


  @Override
  public void initHeader() {
    // nerve hlavicku
  }


  @Override
  public String displayHandler(final Object value) {
    // negeneruj vystup
    return null;
  }


  @Override
  protected void processAttributes(final TagContext ctx, final TagInfo tag) {
    super.processAttributes(ctx, tag);
    TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "property", "rowStyleProperty");
  }


  @Override
  public String tagName() {
    return "row-style-column";
  }
}
