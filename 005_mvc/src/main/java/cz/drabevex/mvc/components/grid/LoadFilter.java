/*
 * Filter link that opens a popup of saved filters, with search by typed text, loading on selection
 * and deletion. Choosing an entry loads that filter through the page view. The callback passes the
 * returned page info to onLoad and then switches the form to its active look, showing the cancel
 * link and the save link prefilled with the chosen label. The popup is built on the first click
 * and reused afterwards. activateFilter is the counterpart of CancelFilters.activateFilter.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.form.PopupUI;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.context.PageInfo;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.PageViewOperation;
import cz.drabevex.mvc.js.Popup;
import cz.drabevex.mvc.util.PageUtil;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

/**
 * Filtr, který umožňuje kliknout na list uložených
 * filtrů v šabloně filtru.
 */
public class LoadFilter extends FilterElement {

	/** Popup se seznamem uložených filtrů */
	private Popup popup;

	/** Label filtru */
	private String filterLabel;

	/**
	 * These Function fields share names with the methods below; they are passed as callbacks after
	 * bind(this).
	 */
	public Function activateFilter;

	private Function loadFilterLabels;

	private Function onLoadFilter;

	private Function onDeleteFilter;

	public LoadFilter() {
		actionName = "load-filter";
	}

	@Override
	public void execute() {
		if (popup == null) {
			// Popup texts come from the hidden span siblings before this link: the nearest gives
			// the delete confirmation, the one before it the no-data message. The markup must keep
			// that order.
			popup = new PopupUI(this, new Object() {
				Element source = LoadFilter.this;
				PageViewOperation page = gridPage;
				Function onAction = onLoadFilter.bind(this);
				Function onDelete = onDeleteFilter.bind(this);
				Function onChanged = loadFilterLabels.bind(this);
				boolean deleteColumn = true;
				boolean searchFilter = false;
				String confirmDeleteLabel = previous("span.hidden-message").innerHTML;
				String noDataText = previous("span.hidden-message").previous("span.hidden-message").innerHTML;
				int offset = 10;
			});
		}
		popup.show();
	}

	/**
	 * Aktivuje stávající filtry (nastavuje styly a zobrazuje linky pro zrušení
	 * a uložení filtrů).
	 */
	public void activateFilter() {
		String filterName = (String) get(_options, "filterName");
		if (filterName == null) {
			filterName = "form-filter";
		}
		// The form filter moves from the plain CSS class to the active one; a missing form is
		// skipped.
		Element formFilter = $Filter(filterName);
		if (formFilter != null) {
			formFilter.removeClassName("form-filter");
			formFilter.appendClassName("form-filter-active");
		}
		Element cancelFilters = $Filter("cancel-filters");
		if (cancelFilters != null) {
			cancelFilters.show();
		}
		SaveFilter saveFilter = (SaveFilter) $Filter("save-filter");
		if (saveFilter != null) {
			// The save link gets the loaded filter's label, so saving again starts from that name.
			saveFilter.filterName = filterLabel;
			saveFilter.show();
		}
	}

	/**
	 * Načte názvy uložených filtrů odpovídající napsanému textu.
	 * 
	 * @param typedText
	 *            napsaný text uživatelem
	 * @param handler
	 *            funkce, která dostane načtené názvy
	 */
	private void loadFilterLabels(String typedText, Function handler) {
		// Labels are fetched under the "load-filter" key using the typed text and handed to
		// handler.
		context.getFilteredEnumLabels("load-filter", typedText, handler);
	}

	/**
	 * Načte vybraný filtr a zavře popup.
	 * 
	 * @param evt
	 *            událost
	 * @param filter
	 *            filtr
	 */
	private void onLoadFilter(Event evt, EnumLabelBean filter) {
		// The label is kept so that activateFilter can pass it to the save link once loading
		// completes.
		this.filterLabel = filter.labelText;
		gridPage.view.loadFilter(filter.labelValue, filterLoadCallback.bind(this));
		// The popup is hidden right after the load request is made.
		popup.hide();
	}

	private Function filterLoadCallback;

	private void filterLoadCallback(PageInfo pgInfo) {
		gridPage.view.onLoad(pgInfo);
		activateFilter();
	}

	/**
	 * Smaže uložený filtr.
	 * 
	 * @param evt
	 *            událost
	 * @param filterId
	 *            id filtru
	 */
	private void onDeleteFilter(Event evt, Integer filterId) {
		// Deletion goes straight to the page context using the filter id.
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
			@Override
			public void run() {
				// name defaults to actionName and id to name. Unlike FilterElement.visitTag, these
				// defaults are not written back into the element's attributes.
				final String name = element.attributeValue("name", actionName);
				final String id = element.attributeValue("id", name);
				PageUtil.createFilter(visitor.pageContext.getPageName(), id, element.attributes(), prototype);
			}
		});
		return ignoreChildren();
	}

}
