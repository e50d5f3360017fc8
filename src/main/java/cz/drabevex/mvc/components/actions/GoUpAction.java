package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Fires the page's "up" event, which leaves the page for its parent link.
 */
@PageComponent
public class GoUpAction extends ActionElement<PageOperation, ActionOptions> {

	public GoUpAction() {
		this.name = "go-up";
	}

	public GoUpAction(BaseWidget parent, ActionOptions opts) {
		super(parent, opts);
		this.name = "go-up";
	}

	@Override
	public void execute() {
		page.fire("up");
	}

}
