/*
 * Opens a popup form for the grid filter and submits the grid's filter when that form returns a
 * bean. The popup is built on first use. With autoPopup enabled, it wraps the grid's onAfterLoad
 * once, so the popup opens after the first load. On the server, visitTag registers the filter.
 * When the list already has an active filter, it drops autoPopup and marks the filter active.
 * activateFilter also reveals the cancel and save filter controls.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.components.form.PopupWin;
import cz.drabevex.mvc.context.BaseListContext;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Popup;
import cz.drabevex.mvc.util.PageUtil;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

public class PopupFormFilter extends FilterElement {

	private Popup popup;
	private Function autoPopupFilter;
	private Function onAfterLoad;
	private Function onSubmit;

	public PopupFormFilter() {
		actionName = "form-filter";
	}

	public void execute() {
		if (popup == null) {
			// The module defaults to the grid module plus "Filter", so a grid module Orders gives
			// OrdersFilter; width and height default to 700.
			String popupModule = Options.getStrOption(_options, "popupModule", gridPage.gridModule + "Filter");
			popup = new PopupWin(popupModule, this, new Object() {
				Function onAction = onSubmit.bind(this);
				String layout = "popupForm";
				String title = "Filter";
				int width = getIntOption("popupWidth", 700);
				int height = getIntOption("popupHeight", 700);
			});
		}
		popup.show();
		return;
	}

	/**
	 * The cancel and save controls are optional siblings and are shown only if present.
	 */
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

		// The grid's original onAfterLoad is kept in the onAfterLoad field and replaced, so that
		// autoPopupFilter runs after the next load.
		if (Options.hasOptionEnabled(_options, "autoPopup", false)) {
			onAfterLoad = gridPage.onAfterLoad.bind(gridPage);
			gridPage.onAfterLoad = autoPopupFilter.bind(this);
		}
		return;
	}

	/**
	 * It calls the original handler, opens the popup, then restores the original, so the popup
	 * opens automatically only once.
	 */
	private void autoPopupFilter() {
		onAfterLoad();
		execute();
		gridPage.onAfterLoad = onAfterLoad;
		return;
	}

	private void onAfterLoad() {}

	private void onSubmit(Event event, Bean bean) {
		// A null bean leaves the grid filter untouched.
		if (bean != null) {
			gridPage.view.submitFilter();
		}
		return;
	}

	@Override
	public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element) {
  	final String prototype = ClassUtils.getShortClassName(getClass());
  	Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
			public void run() {
				String name = element.attributeValue("name", actionName);
				String id = element.attributeValue("id", name);
				if (visitor.pageContext instanceof BaseListContext) {
					BaseListContext<?, ?> listContext = (BaseListContext<?, ?>) visitor.pageContext;
					// A list that is already filtered should not pop the form open again, so
					// autoPopup is removed before the filter is created.
					if (listContext.hasActiveFilter() && element.attributeValue("autoPopup") != null) {
						element.remove(element.attribute("autoPopup"));
					}
			  	PageUtil.createFilter(visitor.pageContext.getPageName(), id, element.attributes(), prototype);
			  	if (listContext.hasActiveFilter()) {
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
