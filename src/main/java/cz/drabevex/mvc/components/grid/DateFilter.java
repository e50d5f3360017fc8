/*
 * Date filter for a grid that shows a date editor and, on update, sends the filter name plus the
 * editor's simple and element values to the page view's invokeFilter. All instances share one
 * static FilterFormView, created by whichever instance is initialized first.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.FilterFormView;
import cz.drabevex.mvc.components.FormView;
import cz.drabevex.mvc.components.form.DateElement;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.js.ElementOptions;
import cz.drabevex.mvc.spring.SpringBean;

@SpringBean
public class DateFilter extends SelectFilter {

	/** Sdílený formulář pro datumové filtry */
	private static FilterFormView formView;

	public DateFilter() {
		actionName = "date-filter";
	}

	@Override
	protected void onInit() {
		_params = new String[] {};
		_labels = new EnumLabelBean[] {};

		// The shared form is created once per class, so later date filters register on the form
		// built with the first instance's grid page and parent.
		if (formView == null) {
			formView = new FilterFormView(gridPage, up(), new Object() {
			});
		}

		formView.registerUpdateHandler(actionName, this.execute.bind(this));

		ElementOptions opts = new ElementOptions() {
			String property = DateFilter.this.actionName;
		};

		FormView.createView(formView, this, actionName, DateElement.prototype, opts);
		formView.editBean(new Object() {
		});
	}

	/** {@inheritDoc} */
	@Override
	public void execute() {
		// Parameters go in a fixed order: name, then simple value, then element value.
		// invokeFilter receives them as one array.
		_params[0] = actionName;
		_params[1] = $View(actionName).getSimpleValue();
		_params[2] = $View(actionName).getElementValue();
		gridPage.view.invokeFilter(actionId, _params);
	}

	@Override
	protected void initHandler() {
	}

}
