/*
 * Clearing happens only in the browser. execute asks the bean page to create a new bean, and,
 * unlike save or delete, no server hook is implemented.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Resets the form by making its page create a new bean.
 */
@PageComponent
public class ClearAction extends ActionElement<BeanPageOperation, ActionOptions> {

	public ClearAction() {
		this.name = "clear";
	}

	public ClearAction(BaseWidget parent, ActionOptions opts) {
		super(parent, opts);
		this.name = "clear";
	}

	@Override
	public void execute() {
		page.createBean();
	}
}
