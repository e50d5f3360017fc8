/*
 * Filters the grid by a value chosen in a popup element. All instances share one hidden filter
 * form. Each registers execute as the form's handler for its property. A change to the value sends
 * the property name, its simple value and its element value to the view's invokeFilter.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.FilterFormView;
import cz.drabevex.mvc.components.FormView;
import cz.drabevex.mvc.components.form.PopupElement;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.js.ElementOptions;

public class PopupFilter extends SelectFilter {
	
	/**
	 * Static and shared: it is built once, with the first instance's grid page and parent.
	 */
	private static FilterFormView formView;

	public PopupFilter() {
		actionName = "popup-filter";
	}

	@Override
	protected void onInit() {
		_params = new String[] { };
		_labels = new EnumLabelBean[] { };

		// FilterFormView - interni formular linku
		if (formView == null) {
			formView = new FilterFormView(gridPage, up(), new Object() { }); // FormOptions
		}
		// The form calls execute when the property named by actionName changes.
		formView.registerUpdateHandler(actionName, execute.bind(this));
			
		// PopupFilter view
		// ================
		ElementOptions opts = new ElementOptions() {
			String property = actionName;
		};
		FormView.createView(formView, this, actionName, PopupElement.prototype, opts);
		
		// Starts the form on an empty bean, so the popup starts blank.
		formView.editBean((new Object() { }));
	}

	public void execute() {
		_params[0] = actionName;
		_params[1] = $View(actionName).getSimpleValue();
		_params[2] = $View(actionName).getElementValue();
		
		gridPage.view.invokeFilter(actionId, _params);
	}

	@Override
	protected void initHandler() {
	}

	@Override
	public void setLabels(EnumLabelBean[] lbls) {
		_labels = lbls;
	}

	@Override
	public String tagName() {
		return "popup-filter";
	}

}
