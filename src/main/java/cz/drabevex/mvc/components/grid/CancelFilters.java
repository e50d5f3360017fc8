/*
 * Provides the "cancel-filters" action, a filter link that clears the grid's filters through the
 * page view and returns the filter form to its inactive look. It starts hidden. During tag
 * visiting it registers itself in the browser's script session, and it is shown at once only when
 * the list context already reports an active filter. activateFilter undoes
 * LoadFilter.activateFilter: it hides this link and the save link and swaps the active CSS class
 * back to the plain one.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.context.BaseListContext;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.util.PageUtil;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

public class CancelFilters extends FilterElement {

	public CancelFilters() {
		actionName = "cancel-filters";
	}

	@Override
	public void execute() {
		gridPage.view.cancelFilters();
	}

	/**
	 * Zruší aktivní vzhled filtrů (nastavuje styly a schovává linky pro zrušení
	 * a uložení filtrů).
	 */
	public void activateFilter() {
		hide();
		// The form filter name comes from the "filters" option and falls back to "form-filter"
		// when that option is unset.
		String filterName = (String) get(_options, "filters");
		if (filterName == null) {
			filterName = "form-filter";
		}
		Element formFilter = $Filter(filterName);
		if (formFilter != null) {
			formFilter.removeClassName("form-filter-active");
			formFilter.appendClassName("form-filter");
		}
		Element saveFilter = $Filter("save-filter");
		if (saveFilter != null) {
			saveFilter.hide();
		}
	}

	@Override
	protected void onInit() {
		appendClassName("form-filter-cancel");
		hide();
	}

	@Override
	public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element) {
		final String prototype = ClassUtils.getShortClassName(getClass());
		// Client-side creation runs inside the current DWR script session, so the filter is
		// created only in the browser page that sent this request.
		Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
			@Override
			public void run() {
				final String name = element.attributeValue("name", actionName);
				final String id = element.attributeValue("id", name);
				PageUtil.createFilter(visitor.pageContext.getPageName(), id, element.attributes(), prototype);
				// Only list contexts know about active filters; under any other context the link
				// stays hidden, as onInit left it.
				if (visitor.pageContext instanceof BaseListContext<?, ?>) {
					BaseListContext<?, ?> listContext = (BaseListContext<?, ?>) visitor.pageContext;
					if (listContext.hasActiveFilter()) {
						PageUtil.showFilter(id);
					}
				}
			}
		});
		return ignoreChildren();
	}

}
