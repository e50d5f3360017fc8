/*
 * Shows coded values in a grid column as label text taken from an enum label list. During tag
 * processing, the labels for the column's property are looked up and written as labelList. When
 * the options are initialised, that list is wrapped in a Labels object, and displayHandler maps
 * each cell value to its label text.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.util.Labels;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.SelectColumnOptions;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.spring.context.PageComponent;
import cz.drabevex.mvc.util.NumberUtils;

@PageComponent
public class SelectColumn extends TableColumn<SelectColumnOptions> {
  protected Labels labels;

  public SelectColumn() {
  }


  public SelectColumn(final GridViewOperation parent, final SelectColumnOptions opts) {
    super(parent, opts);
  }


  @Override
  protected void initOptions(SelectColumnOptions opts) {
    super.initOptions(opts);
    if (Javascript.mvc.isValid(opts.labelList)) {
      opts.labels = new Labels(opts.labelList);
      // Removes the raw list once it has been wrapped, so only the Labels object remains on the
      // options.
      Javascript._JS("delete opts.labelList");
    }
  }


  @Override
  public void columnHandler(final Element td, final dwr.util.RowOptions rowOptions) {
    super.columnHandler(td, rowOptions);
    td.appendClassName("code-column");
  }


  /**
   * Formatovaci funkce nastavujici hodnotu bunky z vybraneho labelu
   */
  @Override
  public String displayHandler(final Object value) {
    final EnumLabelBean _label = this.labels.valueOf(value);

    if (_label != null) {
      return _label.labelText;
    }
    else {
      // A value with no matching label shows as an empty cell rather than as the raw code.
      return "";
    }
  }


  public Function setLabels;
  public void setLabels(final EnumLabelBean[] lbls) {
    this.labels = new Labels(lbls);
  }


  @Override
  protected void processAttributes(final TagContext ctx, final TagInfo tag) {
    super.processAttributes(ctx, tag);

    // read enum property from bean
    String prop = tag.attributeValue("property");
    if (prop != null) {
      // The lookup key is the nested-property prefix, then the property, then Icon when the icon
      // attribute is true. For example, property state with icon=true gives a key ending in
      // stateIcon; without icon, the Icon suffix is left off.
      TagUtils.addAttribute(ctx.getOutput(), "labelList", ctx.getEnumLabels(getNestedProperty(tag) + prop + (NumberUtils.isTrue(tag.attribute("icon", Boolean.class)) ? "Icon" : "")));
    }
  }


  @Override
  public String tagName() {
    return "select-column";
  }
}
