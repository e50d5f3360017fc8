/*
 * Grid filter whose value is picked in a popup element hosted in a form view, and which sends that
 * value to the grid view on each update of the field.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.FormView;
import cz.drabevex.mvc.components.SimpleFormView;
import cz.drabevex.mvc.components.form.PopupElement;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.js.ElementOptions;

public class PopupFilter extends SelectFilter {
  /**
   * Static, so one form view serves every PopupFilter; the first instance creates it with its own
   * grid page and parent.
   */
  private static SimpleFormView formView;
  
  public PopupFilter() {
    this.actionName = "popup-filter";
  }
  
  @Override
  protected void onInit() {
    this._params = new String[] {};
    this._labels = new EnumLabelBean[] {};
    // Create a form view for placeholder.
    if (formView == null) {
      formView = new SimpleFormView(gridPage, gridPage.context, up(), new Object() {});
    }
    // Each update of the field named actionName calls execute on this filter.
    formView.registerUpdateHandler(actionName, execute.bind(this));
    ElementOptions opts = new ElementOptions() {
      String property = actionName;
    };
    FormView.createView(formView, this, actionName, PopupElement.prototype, opts);
    formView.editBean(new Object() {});
  }

  @Override
  protected void initHandler() {
  }

  @Override
  public void execute() {
    // Parameters sent in order: the action name, the simple value and the element value of the
    // popup field.
    this._params[0] = this.actionName;
    this._params[1] = $View(this.actionName).getSimpleValue();
    this._params[2] = $View(this.actionName).getElementValue();
    this.gridPage.view.invokeFilter(this.actionId, this._params);
  }
  
  public void setLabels(EnumLabelBean[] lbls) {
    this._labels = lbls;
  }
  
  public String tagName() {
    return "popup-filter";
  }
}
