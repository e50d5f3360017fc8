/*
 * Lets the user save the current grid filter under a name entered in a popup input. The control
 * starts hidden. On the server, visitTag shows it and prefills the name when the list already has
 * an active filter. On submit, the name is handed to the grid context's saveFilter with
 * activateFilter as the callback.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.components.form.PopupInput;
import cz.drabevex.mvc.context.BaseListContext;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.util.PageUtil;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;
import org.dom4j.Element;

public class SaveFilter extends FilterElement {
	
	/**
	 * Prefilled from the filterName option and replaced by each saved name.
	 */
	public String filterName;
	
	private PopupInput popup;
	
	public Function activateFilter;
	private Function onSaveFilter;

  public SaveFilter() {
  	actionName = "save-filter";
   }
	
	public void execute() {
		// The popup is built once and takes its labels from the two spans before this element: the
		// nearer span labels the button, the farther one labels the input. Later calls only
		// refresh the entered name.
		if (popup == null) {
			popup = new PopupInput(this, new Object () {
		    Function onAction = onSaveFilter.bind(this);
				String inputLabel = previous("span").previous("span").innerHTML;
				String buttonLabel = previous("span").innerHTML;
				String inputValue = filterName;
				int size = getIntOption("inputSize", 30);
				int offset = 10;
			});
		} else {
			popup.inputValue = filterName;
		}
    popup.show();
	}

	/**
	 * Empty callback that the context invokes after saving.
	 */
	public void activateFilter() {
	}

	@Override
  protected void onInit() {
		filterName = Options.getStrOption(_options, "filterName", "");
		appendClassName("save-filter");
		// Hidden until a filter is active, for example when PopupFormFilter.activateFilter shows
		// it.
		hide();
	}
	
	private void onSaveFilter(Event evt, Object filterName) {
		debugPrint("save-filter: " + filterName);
		this.filterName = (String) filterName;
	  gridPage.context.saveFilter(filterName, activateFilter.bind(this));
	}
	
	@Override
	public boolean visitTag(final ModelVisitor visitor, final Element element) {
  	final String prototype = ClassUtils.getShortClassName(getClass());
  	Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
			public void run() {
				BaseListContext<?, ?> listContext = null;
				boolean activeFilter = false;
				// Stays empty unless the list context has an active filter.
				String filterName = "";
				if (visitor.pageContext instanceof BaseListContext) {
					listContext = (BaseListContext<?, ?>) visitor.pageContext;
					if (listContext.hasActiveFilter()) {
				  	activeFilter = true;
				  	filterName = listContext.getFilterName();
					}
				}

				String name = element.attributeValue("name", actionName);
				String id = element.attributeValue("id", name);
				if (activeFilter) {
  	  		// Added before createFilter so that onInit on the client reads the active name as its
  	  		// filterName option.
  	  		element.addAttribute("filterName", filterName);
  	  	}
			  PageUtil.createFilter(visitor.pageContext.getPageName(), id, element.attributes(), prototype);
				if (activeFilter) {
					PageUtil.showFilter(id);
				}
			}
		});
		return ignoreChildren();
	}

}
