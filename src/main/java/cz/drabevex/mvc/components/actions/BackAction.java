/*
 * Sends the browser one step back in history.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * It needs only PageOperation and implements no server hook, since going back happens wholly in
 * the browser.
 */
@PageComponent
public class BackAction extends ActionElement<PageOperation, ActionOptions> {

	public BackAction() {
		this.name = "back";
	}

	public BackAction(BaseWidget parent, ActionOptions opts) {
		super(parent, opts);
		this.name = "back";
	}

	@Override
	public void execute() {
		// With no earlier history entry the browser ignores this call, so nothing happens.
		Javascript.window.history.back();

	}
}
