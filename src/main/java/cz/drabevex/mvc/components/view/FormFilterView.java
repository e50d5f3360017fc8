/*
 * Deprecated filter view that keeps filter values in its own data object instead of the page bean,
 * and writes and reads them by nested property path. It builds no element.
 */
package cz.drabevex.mvc.components.view;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.GridPageOperation;
import cz.drabevex.mvc.js.api.options.SectionOptions;

@Deprecated
public class FormFilterView extends BaseStructuralView<Object, GridPageOperation, SectionOptions> implements
    FormViewOperation<Object, GridPageOperation> {

  public FormFilterView() {
  }

  public FormFilterView(ComponentOperation par, SectionOptions opts) {
    super(par, opts);
  }

  @Override
  protected void createElement() {
  }

  @Override
  public void setProperty(String property, Object val) {
    // Each change submits the filter on the grid page at once; setPropertyValue below stores the
    // value without submitting.
    Javascript.setNestedBeanProperty(data, property, val);
    page.submitFilter();
  }

  @Override
  public void setPropertyValue(String property, Object val) {
    Javascript.setNestedBeanProperty(data, property, val);
    // do not submit
  }

  @Override
  public <T> T getProperty(String property) {
    return Javascript.getNestedBeanProperty(data, property);
  }

  @Override
  public void flush() {
    Javascript.$A(views).each(flushFields.bind(this));
  }
}
