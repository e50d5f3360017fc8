/*
 * Lets the user pick a saved grid filter from a popup list, apply it or delete entries, and then
 * marks the filter controls active. execute builds the popup and shows it, and the popup's action,
 * delete and change callbacks route to onLoadFilter, onDeleteFilter and loadFilterLabels.
 * onLoadFilter remembers the chosen label, asks the grid view to load the filter and hides the
 * popup; filterLoadCallback later refreshes the view and calls activateFilter.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.form.PopupUI;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.context.PageInfo;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.PageViewOperation;
import cz.drabevex.mvc.js.Popup;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

public class LoadFilter extends FilterElement {
  private Popup popup;
  private String filterLabel;
  public Function activateFilter;

  protected Function loadFilterLabels;
  protected Function onLoadFilter;
  protected Function filterLoadCallback;
  protected Function onDeleteFilter;

  public LoadFilter() {
    this.actionName = "load-filter";
  }

  @Override
  public void execute() {
    // The popup is built on first use only; later calls show the same popup again.
    if (popup == null) {
      popup = new PopupUI(this, new Object() {
        Element source = LoadFilter.this;
        PageViewOperation page = gridPage;
        Function onAction = onLoadFilter.bind(this);
        Function onDelete = onDeleteFilter.bind(this);
        Function onChanged = loadFilterLabels.bind(this);
        boolean deleteColumn = true;
        boolean searchFilter = false;
        // Expects two span.hidden-message siblings before this element: the nearest holds the
        // delete confirmation text, the one before it the no-data text.
        String confirmDeleteLabel = previous("span.hidden-message").innerHTML;
        String noDataText = previous("span.hidden-message").previous("span.hidden-message").innerHTML;
        int offset = 10;
      });
    }
    popup.show();
  }
  
  public void activateFilter() {
    // The element to mark active defaults to the one registered as form-filter when no filterName
    // option is given.
    String filterName = (String)get(_options, "filterName");
    if (filterName == null) {
      filterName = "form-filter";
    }
    Element formFilter = $Filter(filterName);
    if (formFilter != null) {
      formFilter.removeClassName("form-filter");
      formFilter.appendClassName("form-filter-active");
    }
    Element cancelFilters = $Filter("cancel-filters");
    if (cancelFilters != null) {
      cancelFilters.show();
    }
    final SaveFilter saveFilter = (SaveFilter)$Filter("save-filter");
    if (saveFilter != null) {
      // Passing the loaded label lets the save filter offer the current filter's name.
      saveFilter.filterName = filterLabel;
      saveFilter.show();
    }
  }
  
  private void loadFilterLabels(String typedText, Function handler) {
    // Labels are requested under the load-filter key, narrowed by the text typed in the popup.
    context.getFilteredEnumLabels("load-filter", typedText, handler);
  }

  private void onLoadFilter(Event evt, EnumLabelBean filter) {
    filterLabel = filter.labelText;
    gridPage.view.loadFilter(filter.labelValue, filterLoadCallback.bind(this));
    // The popup closes at once, without waiting for filterLoadCallback.
    popup.hide();
  }
  
  private void filterLoadCallback(PageInfo pgInfo) {
    // Activation runs after the view has the new page data, so the controls change only once
    // loading returns.
    gridPage.view.onLoad(pgInfo);
    activateFilter();
  }
  
  private void onDeleteFilter(Event evt, Integer filterId) {
    gridPage.context.deleteFilter(filterId);
  }

  @Override
  protected void onInit() {
    appendClassName("load-filter");
  }
  
  @Override
  public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element) {
    final String prototype = ClassUtils.getShortClassName(getClass());
    Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
      public void run() {
        // The id falls back to the name attribute and then to load-filter, and it is the key
        // passed to PageUtil.createFilter for this page.
        String name = element.attributeValue("name", actionName);
        String id = element.attributeValue("id", name);
        PageUtil.createFilter(visitor.pageContext.getPageName(), id, element.attributes(), prototype);
      }
    });
    return ignoreChildren();
  }

}
