/*
 * Adds a "save filter" button that is enabled only while a filter is in effect. That state comes
 * from a selected filter name on render, a submitted filter, or the global activate and deactivate
 * events. Clicking it opens a PopupInput prefilled with the current name. Confirming stores the
 * entered name and asks the page to save the filter under it. Popup labels and the initial name
 * come from tag attributes during processing.
 */
package cz.drabevex.mvc.components.filters;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.popup.PopupInput;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.options.FilterOptions;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.spring.context.PageComponent;

import org.apache.commons.lang3.StringUtils;

@PageComponent
public class SaveFilter extends FilterElement {

	/**
	 * An empty string means no named filter; it is set from the tag or when the popup is
	 * confirmed.
	 */
	String filterName;
	
	protected String popupFormLabel;
	protected String popupInputLabel;
	protected String popupCloseLabel;
	protected String popupConfirmLabel;
	
	protected PopupInput popup;
	
	protected Function onSaveFilter;
	
	public SaveFilter() {
		name = "save-filter";
		filterName = "";
		
		popupFormLabel = "";
		popupInputLabel = "";
		// Fallback labels, replaced by the localized tag attributes when those are emitted.
		popupCloseLabel = "Zavřít";
		popupConfirmLabel = "Potvrdit";
	}
	
	public SaveFilter(BaseWidget parent, FilterOptions opts) {
		super(parent, opts);
		name = "save-filter";
		filterName = "";
		
		popupFormLabel = "";
		popupInputLabel = "";
		popupCloseLabel = "Zavřít";
		popupConfirmLabel = "Potvrdit";
		
		// Submitting a filter enables saving, and cancelling filters disables it again.
		page.register("after:submit-filter", activateFilter.bind(this));
		page.register("after:cancel-filters", deactivateFilter.bind(this));
		Javascript.mvc.events.observe("activate-filter", activateFilter.bind(this));
		Javascript.mvc.events.observe("deactivate-filter", deactivateFilter.bind(this));
	}
	
	@Override
	public void execute() {
		// Does nothing while disabled, so no popup opens without an active filter.
		if (isEnabled()) {
			initPopupInput(getInputValue());
			popup.show();	
		}
	}
	
	/**
	 * Hook for the popup's initial value and the name passed to saveFilter.
	 */
	protected String getInputValue() {
		return filterName;
	}
	
	protected void initPopupInput(final String inputVal) {
		// The popup is built once with the labels as they are at that moment; later calls only
		// refresh its input value.
		if (popup==null) {
			popup = new PopupInput(element, id+"-form", new Object() {
				Function onAction = onSaveFilter.bind(this);
				String popupLabel = popupFormLabel;
				String inputLabel = popupInputLabel;
				String closeLabel = popupCloseLabel;
				String buttonLabel = popupConfirmLabel;
				String inputValue = inputVal;
			});
		}
		else
			popup.inputValue = inputVal;
	}
	
	@Override
	protected void activateFilter() { 
		enable(); 
	}
	
	@Override
	protected void deactivateFilter() { 
		disable(); 
	}
	
	@Override
	protected void createViewUI() {
		super.createViewUI();
		element.appendClassName("save-filter");
		// Starts enabled only when a filter name was provided.
		if (Javascript.mvc.isValid(filterName) && filterName != "" )
			activateFilter(); 
		else
			deactivateFilter();
	}
	
	private void onSaveFilter(Object filter) {
		Javascript.debugPrint("save-filter: "+filter);
		// The name is stored before saveFilter, so getInputValue returns the newly entered value.
		filterName = (String)filter;
		page.saveFilter(getInputValue());
	}
	
	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		// Each popup label is emitted through addLocalized with its own message key, e.g.
		// label.close for the close label.
		TagUtils.addLocalized(ctx.getOutput(), tag, "popupLabel", "popupFormLabel", "filter.saveFilter.popupLabel");
		TagUtils.addLocalized(ctx.getOutput(), tag, "inputLabel", "popupInputLabel", "filter.saveFilter.inputLabel");
		TagUtils.addLocalized(ctx.getOutput(), tag, "closeLabel", "popupCloseLabel", "label.close");
		TagUtils.addLocalized(ctx.getOutput(), tag, "confirmLabel", "popupConfirmLabel", "filter.saveFilter.saveLabel");
		String selectedFilter = ctx.getPageMetadata().getGridInfo().getSelectedFilter();
		// Passing the selected filter name makes the button start enabled and prefills the popup.
		if (StringUtils.isNotEmpty(selectedFilter))
			TagUtils.addAttribute(ctx.getOutput(), "filterName", selectedFilter);
	}
	
	@Override
	public String tagName() {
		return "save-filter";
	}
}
