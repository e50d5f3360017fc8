/*
 * Moving forward happens only in the browser. execute hands the step to the bean page's
 * loadNextBean, and both constructors give the action the name "next".
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Loads the next bean into the form page.
 */
@PageComponent
public class NextAction extends ActionElement<BeanPageOperation, ActionOptions> {

	public NextAction() {
		this.name = "next";
	}

	public NextAction(BaseWidget parent, ActionOptions opts) {
		super(parent, opts);
		this.name = "next";
	}

	@Override
	public void execute() {
		page.loadNextBean();
	}
}
