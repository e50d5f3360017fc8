/*
 * Adds a filter button that opens a form in a popup window and submits the page's filter when that
 * form returns a valid bean. After the page's init event it makes sure a filter page exists. It
 * follows the global "activate-filter" and "deactivate-filter" events to toggle the
 * "filter-active" class. Popup size and module come from tag attributes. The popup is built on
 * first use and reused afterwards.
 */
package cz.drabevex.mvc.components.filters;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.page.SimpleFilterPage;
import cz.drabevex.mvc.components.popup.PopupWin;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.Popup;
import cz.drabevex.mvc.js.api.options.ComponentOptions;
import cz.drabevex.mvc.js.api.options.FilterOptions;
import cz.drabevex.mvc.js.api.options.PopupOptions;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.spring.context.PageComponent;

import org.apache.commons.lang3.StringUtils;

@PageComponent
public class PopupFormFilter extends FilterElement 
{
	/**
	 * Created lazily in execute and kept, so repeated clicks reopen the same window.
	 */
	private Popup popup;
	protected boolean autoPopup;
	/**
	 * If not valid, the popup module is the page module plus "Filter", e.g. "orders" gives
	 * "ordersFilter".
	 */
	protected String module;
	protected int popupWidth;
	protected int popupHeight;
	
	protected Function initFilterPage;
	protected Function onSubmit;
	
	public PopupFormFilter() {
		name = "form-filter";
		autoPopup = false;
		
		// Defaults in pixels, replaced when the tag supplies popupWidth or popupHeight.
		popupWidth = 900;
		popupHeight = 700;
	}

	public PopupFormFilter(BaseWidget parent, FilterOptions opts) {
		super(parent, opts);
		name = "form-filter";
		autoPopup = false;
		
		popupWidth = 900;
		popupHeight = 700;
		
		page.register("after:init", initFilterPage.bind(this));
		if (autoPopup)
			page.register("after:init", execute.bind(this));
		Javascript.mvc.events.observe("activate-filter", activateFilter.bind(this));
		Javascript.mvc.events.observe("deactivate-filter", deactivateFilter.bind(this));
	}
	
	@Override
	protected void initOptions(FilterOptions opts) {
		super.initOptions(opts);
		// Name and icon are only defaulted, but primary and favorites are always forced on.
		if (isUndefined(opts.name)) opts.name = "form-filter";
		if (isUndefined(opts.iconStyle)) opts.iconStyle = "icon-filter";
		opts.primary = true;
		opts.favorites = true;
	}	
	
	@Override
	public void execute() {
		if (popup==null) { 
			String popupModule = Javascript.mvc.isValid(module) ? module : page.getModule()+"Filter";
			popup = new PopupWin(popupModule, element, new PopupOptions(){{
				// Confirming the form calls onSubmit with the resulting bean.
				onAction = onSubmit.bind(this);
				layout = "popupForm";
				title = label;
				width = popupWidth;
				height = popupHeight;
			}});
		}
		popup.show();
	}
	
	@Override
	protected void activateFilter() {
		this.element.appendClassName("filter-active");
		// Besides styling, it notifies page listeners through the "filter-active" event.
		page.fire("filter-active");
	}	
	
	@Override
	protected void deactivateFilter() {
		this.element.removeClassName("filter-active");
	}	
	
	protected void initFilterPage() {
		// Builds a SimpleFilterPage only when none is registered, passing the current filterActive
		// flag along.
		if (!Javascript.mvc.isValid(Javascript.mvc.filter)) {
			SimpleFilterPage filterPage = new SimpleFilterPage(this, new ComponentOptions(){
				boolean filterActive = PopupFormFilter.this.filterActive;
			});
			filterPage.init();
		}
	}
	
	@Override
	protected void createViewUI() {
		super.createViewUI();
		this.element.appendClassName("form-filter");
		// A filter that is already active on render gets its style and event at once.
		if (filterActive)
			activateFilter();
	} 
	
	private void onSubmit(Event event, Bean bean) {
		// The popup's handler takes the event first. Invalid or missing beans, e.g. from a closed
		// form, submit nothing.
		if (Javascript.mvc.isValid(bean))
			page.submitFilter();
	}
	
	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "module");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupWidth", Integer.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "popupHeight", Integer.class);
		
		String selectedFilter = ctx.getPageMetadata().getGridInfo().getSelectedFilter();
		// autoPopup is emitted only when no saved filter is selected, so a page opened with a
		// chosen filter does not pop the form.
		if (StringUtils.isEmpty(selectedFilter))
			TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "autoPopup", Boolean.class);
	}

	@Override
	public String tagName() {
		return "form-filter";
	}
}
