/*
 * Runs a nested view whose page is wrapped in a FormPageProxy for the field's property, so the
 * nested content works through that wrapped page. Enabling, disabling and focusing do nothing, and
 * focus reports false. The tag emits property only at the top level, and the id is the tag's id
 * attribute or "nested-" plus a generated number.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.page.FormPageProxy;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

import org.apache.commons.lang3.StringUtils;

@PageComponent
public class NestedViewElement<Data, Opt extends FormFieldOptions> extends BaseNestedViewElement<Data, Opt> {
  public NestedViewElement() {
    super();
  }

  public NestedViewElement(WidgetOperation parent, Opt opts) {
    super(parent, opts);
    // The wrap happens after the superclass constructor, which sets both page and property.
    this.page = new FormPageProxy(this.page, this.property);
  }

  @Override
  protected void doEnable() {
  }

  @Override
  protected void doDisable() {
  }

  @Override
  protected boolean doFocus() {
    return false;
  }

  @Override
  protected void processAttributes(TagContext ctx, TagInfo tag) {
    super.processAttributes(ctx, tag);
    if (StringUtils.isEmpty(getNestedProperty(tag))) {
      TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "property");
    }
  }

  @Override
  protected String createComponentId(TagContext ctx, TagInfo tag) {
    return tag.attributeValue("id", tagName() + "-" + nextGeneratedId());
  }

  @Override
  public String tagName() {
    return "nested";
  }
}
