/*
 * Lets the user name and save the grid's current filter through a popup input. The popup is
 * created on the first execute and reused afterwards, refreshed with the last saved name. Its
 * action calls onSaveFilter, which stores the name and asks the grid context to save it, with
 * activateFilter as the callback. On the server, visitTag registers the component and, when the
 * list context has an active filter, passes that filter's name and shows the component.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.components.form.PopupInput;
import cz.drabevex.mvc.context.BaseListContext;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;
import org.dom4j.Element;

public class SaveFilter extends FilterElement {
	
	/** filter name */
	public String filterName;
	
	/** popup input div */
	private PopupInput popup;
	/** bindable reference to activateFilter() method */
	public Function activateFilter;
	
	/** save filter event handler */
	protected Function onSaveFilter;
	
	public SaveFilter() {
		actionName = "save-filter";
	}
	
	@Override
	public void execute() {
		if (popup == null) {
			// The popup labels come from the two preceding span siblings: the nearer span gives
			// the button label, the one before it the input label.
			popup = new PopupInput(this,  new Object(){
				Function onAction = onSaveFilter.bind(this);
				String inputLabel = previous("span").previous("span").innerHTML;
				String buttonLabel = previous("span").innerHTML;
				String inputValue = filterName;
				// Input width comes from the inputSize option, 30 when absent.
				int size = Options.getIntOption(_options, "inputSize", 30);
				int offset = 10;
			});
		} else {
			// Later openings reuse the popup and only refresh its value.
			popup.inputValue = filterName;
		}
		popup.show();
	}
	/** activate current filter after it is saved */
	public void activateFilter() {}
	
	@Override
	protected void onInit() {
		// The name is empty by default, and the component stays hidden until shown, for example by
		// showFilter on the server.
		filterName = Options.getStrOption(_options, "filterName", "");
		appendClassName("save-filter");
		hide();
	}
	/** save current filter event handler */
	private void onSaveFilter(Event evt, Object filterName) {
		debugPrint("save-filter: " + filterName);
		// Stored so the next opening of the popup is pre-filled with the saved name.
		this.filterName = (String) filterName;
		gridPage.context.saveFilter(filterName, activateFilter.bind(this));
	}
	
	@Override
	public boolean visitTag(final ModelVisitor visitor, final Element element) {
		var prototype = ClassUtils.getShortClassName(getClass());
		Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable(){
			@Override
			public void run() {
				BaseListContext<?,?> listContext = null;
				boolean activeFilter = false;
				String filterName = "";
				// Only a BaseListContext carries filter state; other contexts leave activeFilter
				// false, so the component is registered hidden and without a name.
				if (visitor.pageContext instanceof BaseListContext<?,?>) {
					listContext = (BaseListContext<?,?>) visitor.pageContext;
					if (listContext.hasActiveFilter()) {
						activeFilter = true;
						filterName = listContext.getFilterName();
					}
				}
				var name = element.attributeValue("name", actionName);
				var id = element.attributeValue("id", name);
				if (activeFilter) {
					// Added before createFilter so the name reaches the client among the tag
					// attributes, where onInit reads it as filterName.
					element.addAttribute("filterName", filterName);
				}
				PageUtil.createFilter(visitor.pageContext.getPageName(), id, element.attributes(), prototype);
				if (activeFilter) {
					// Shown only after it has been created.
					PageUtil.showFilter(id);
				}
			}
		});
		return ignoreChildren();
	}
	
}
