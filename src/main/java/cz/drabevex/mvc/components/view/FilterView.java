/*
 * Filter view that renders no element of its own. It reuses the parent's element and forwards
 * property reads and writes to the page bean. Flushing pushes each child field's pending value
 * through flushFields.
 */
package cz.drabevex.mvc.components.view;

import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.options.FormViewOptions;

public class FilterView extends BaseStructuralFormView<FormViewOptions> implements FormViewOperation<Object, BeanPageOperation> {

  public FilterView() {
  }

  public FilterView(ComponentOperation parent, FormViewOptions opts) {
    super(parent, opts);
  }

  protected void validate() {
    if (isUndefined(page)) {
      throw new AssertionError();
    }
  }

  /**
   * Since the element belongs to the parent, doActivate and doSuspend below do nothing, so the
   * edit-mode class is never toggled on it.
   */
  protected void createElement() {
    element = parent.getElement();
  }

  protected void doActivate() {
    // do nothing
  }

  protected void doSuspend() {
    // do nothing
  }

  @Override
  public void flush() {
    Javascript.$A(views).each(flushFields.bind(this));
  }

  @Override
  public void setProperty(String property, Object val) {
    page.setProperty(property, val);
  }

  @Override
  public void setPropertyValue(String property, Object val) {
    page.setPropertyValue(property, val);
  }

  @Override
  public <T> T getProperty(String property) {
    return page.getProperty(property);
  }

  @Override
  protected String createComponentId(TagContext ctx, TagInfo tag) {
    // The id attribute wins, then module, then the tag name; for example module="orders" with no
    // id gives "orders", and neither gives "filter-view".
    return tag.attributeValue("id", tag.attributeValue("module", tagName()));
  }

  @Override
  public String tagName() {
    return "filter-view";
  }

}
