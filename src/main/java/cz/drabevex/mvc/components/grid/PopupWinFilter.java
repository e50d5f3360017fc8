/*
 * Grid filter like PopupFilter, but its value comes from a popup window element configured from
 * this filter's options, and it is sent to the grid view on each update.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.FormView;
import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.components.SimpleFormView;
import cz.drabevex.mvc.components.form.PopupWinElement;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.js.ElementOptions;

public class PopupWinFilter extends SelectFilter {
  /**
   * Static, so all PopupWinFilter instances share one form view, created by the first with its
   * grid page and parent; it is separate from the one in PopupFilter.
   */
  private static SimpleFormView formView;
  
  public PopupWinFilter() {
    this.actionName = "popupwin-filter";
  }
  
  @Override
  protected void onInit() {
    this._params = new String[] {};
    this._labels = new EnumLabelBean[] {};
    // Create a form view for placeholder.
    if (formView == null) {
      formView = new SimpleFormView(gridPage, gridPage.context, up(), new Object() {});
    }
    formView.registerUpdateHandler(actionName, execute.bind(this));
    // The module defaults to actionName with its first letter upper-cased; the window size
    // defaults to 900 by 640 and the other options to null.
    final String module = Options.getStrOption(_options, "popupModule", firstUppercase(actionName));
    ElementOptions opts = new ElementOptions() {
      String property = actionName;
      String popupModule = module;
      String popupContext = Options.getStrOption(_options, "popupContext", null);
      int popupWidth = Options.getIntOption(_options, "popupWidth", 900);
      int popupHeight = Options.getIntOption(_options, "popupHeight", 640);
      String paramNames = Options.getStrOption(_options, "paramNames", null);
      String paramValues = Options.getStrOption(_options, "paramValues", null);
      String size = Options.getStrOption(_options, "size", null);
      String title = Options.getStrOption(_options, "title", null);
    };
    FormView.createView(formView, this, actionName, PopupWinElement.prototype, opts);
    formView.editBean(new Object() {});
  }

  @Override
  protected void initHandler() {
  }

  @Override
  public void execute() {
    // Same parameter order as PopupFilter: action name, simple value, element value.
    this._params[0] = this.actionName;
    this._params[1] = $View(this.actionName).getSimpleValue();
    this._params[2] = $View(this.actionName).getElementValue();
    this.gridPage.view.invokeFilter(this.actionId, this._params);
  }
}
