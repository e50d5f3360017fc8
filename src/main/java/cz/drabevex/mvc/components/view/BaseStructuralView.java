/*
 * Generic view base that holds one data value of type T and announces each change through a
 * set:data event; updateData and resetChanged are left as no-op hooks for subclasses.
 */
package cz.drabevex.mvc.components.view;

import cz.drabevex.mvc.components.BaseStructuralWidget;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.StructuralViewOperation;
import cz.drabevex.mvc.js.api.options.ElementOptions;

public class BaseStructuralView<T, PG extends PageOperation, Opt extends ElementOptions> extends BaseStructuralWidget<PG, Opt> implements
    StructuralViewOperation<T, PG> {

  protected T data;

  public BaseStructuralView() {
  }

  public BaseStructuralView(ComponentOperation par, Opt opts) {
    super(par, opts);
  }

  public void setData(T _data) {
    data = _data;
    // The event fires only after data is assigned, so listeners see the new value.
    fire("set:data", data);
  }

  public void updateData() {
    // empty
  }

  public void resetChanged() {
    // empty
  }

  public boolean hasData() {
    return Javascript.mvc.isValid(data);
  }
}
