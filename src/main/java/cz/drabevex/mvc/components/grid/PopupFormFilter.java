/*
 * Opens a popup form whose submit applies a filter to the grid, and shows the filter control as
 * active when a filter is in force. The popup window is created on the first execute and reused
 * after that. With the autoPopup option, onInit swaps the grid page's onAfterLoad for
 * autoPopupFilter, which opens the popup after the first load and then puts the earlier handler
 * back. visitTag registers the filter and, for list contexts with an active filter, drops
 * autoPopup and activates the filter at once.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.components.form.PopupWin;
import cz.drabevex.mvc.context.BaseListContext;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Popup;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

public class PopupFormFilter extends FilterElement {
  private Popup popup;
  private Function autoPopupFilter;
  private Function onAfterLoad;
  protected Function onSubmit;

  public PopupFormFilter() {
    this.actionName = "form-filter";
  }

  @Override
  public void execute() {
    if (popup == null) {
      // The module defaults to the grid module name plus Filter, so grid module Orders uses
      // OrdersFilter; width and height default to 700.
      String popupModule = Options.getStrOption(_options, "popupModule", gridPage.gridModule+"Filter");
      popup = new PopupWin(popupModule, this, new Object() {
        Function onAction = onSubmit.bind(this);
        String layout = "popupForm";
        String title = "Filter";
        int width = Options.getIntOption(_options, "popupWidth", 700);
        int height = Options.getIntOption(_options, "popupHeight", 700);
      });
    }
    popup.show();
  }
  
  public void activateFilter() {
    Element cancelFilters = $Filter("cancel-filters");
    if (cancelFilters != null) {
      cancelFilters.show();
    }
    Element saveFilter = $Filter("save-filter");
    if (saveFilter != null) {
      saveFilter.show();
    }
    activateSelf();
  }
  
  public void activateSelf() {
    removeClassName("form-filter");
    appendClassName("form-filter-active");
  }
  
  @Override
  protected void onInit() {
    appendClassName("form-filter");
    if (Options.hasOptionEnabled(_options, "autoPopup", false)) {
      // The current handler is saved, bound to gridPage, before being replaced, so it can be
      // restored afterwards.
      onAfterLoad = gridPage.onAfterLoad.bind(gridPage);
      gridPage.onAfterLoad = autoPopupFilter.bind(this);
    }
  }
  
  private void autoPopupFilter() {
    onAfterLoad();
    execute();
    // Restoring the handler keeps later loads from reopening the popup.
    gridPage.onAfterLoad = onAfterLoad;
  }
  
  private void onAfterLoad() {
    
  }
  
  private void onSubmit(Event event, Bean bean) {
    // A null bean leaves the grid's filter unchanged.
    if (bean != null) {
      // Submit the filter bean to the context.
      gridPage.view.submitFilter();
    }
  }

  @Override
  public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element) {
    final String prototype = ClassUtils.getShortClassName(getClass());
    Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
      public void run() {
        String name = element.attributeValue("name", actionName);
        String id = element.attributeValue("id", name);
  
        if (visitor.pageContext instanceof BaseListContext) {
          BaseListContext<?,?> listContext = (BaseListContext<?,?>)visitor.pageContext;
          // The attribute must be removed before createFilter, which receives the element's
          // attributes.
          if (listContext.hasActiveFilter() && element.attributeValue("autoPopup") != null) {
            // An active filter already exists, so the automatic popup is not opened on page load.
            element.remove(element.attribute("autoPopup"));
          }
  
          PageUtil.createFilter(visitor.pageContext.getPageName(), id, element.attributes(), prototype);
          
          if (listContext.hasActiveFilter()) {
            // Marks the filter active on render when the context already has an active filter.
            PageUtil.activateFilter(id);
          }
        } else {
          PageUtil.createFilter(visitor.pageContext.getPageName(), id, element.attributes(), prototype);
        }
      }
    });
    return ignoreChildren();
  }
}
