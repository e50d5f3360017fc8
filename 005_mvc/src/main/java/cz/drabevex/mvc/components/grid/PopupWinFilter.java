/*
 * Filters the grid by a value picked in a popup window module. It shares one hidden filter form
 * across instances, as PopupFilter does. The module, context, size, title and parameters come from
 * the tag options. Changing the value calls execute, which sends the property name and its two
 * values to the view's invokeFilter.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.FilterFormView;
import cz.drabevex.mvc.components.FormView;
import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.components.form.PopupWinElement;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.js.ElementOptions;

public class PopupWinFilter extends SelectFilter {
	
	/**
	 * Static, so it is created once with the first instance's grid page and parent.
	 */
	private static FilterFormView formView;

	public PopupWinFilter() {
		actionName = "popupwin-filter";
	}

	@Override
	protected void onInit() {
		_params = new String[] { };
		_labels = new EnumLabelBean[] { };

		// FilterFormView - interni formular linku
		if (formView == null) {
			formView = new FilterFormView(gridPage, up(), new Object() { }); // FormOptions
		}
		formView.registerUpdateHandler(actionName, execute.bind(this));

		// Without a popupModule option, the module is actionName run through firstUppercase.
		final String module = Options.getStrOption(_options, "popupModule", firstUppercase(actionName));

		// PopupFilter view
		// ================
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
		
		formView.editBean((new Object() { }));
	}

	public void execute() {
		_params[0] = actionName;
		_params[1] = $View(actionName).getSimpleValue();
		_params[2] = $View(actionName).getElementValue();
		
		gridPage.view.invokeFilter(actionId, _params);
	}

	/**
	 * Empty so the parent filter's handler setup is skipped.
	 */
	@Override
	protected void initHandler() {
	}

}
