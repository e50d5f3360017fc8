/*
 * Moving backward happens only in the browser. execute hands the step to the bean page's
 * loadPrevBean, and both constructors give the action the name "prev".
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Loads the previous bean into the form page.
 */
@PageComponent
public class PrevAction extends ActionElement<BeanPageOperation, ActionOptions> {

	public PrevAction() {
		this.name = "prev";
	}

	public PrevAction(BaseWidget parent, ActionOptions opts) {
		super(parent, opts);
		this.name = "prev";
	}

	@Override
	public void execute() {
		page.loadPrevBean();
	}
}
