/*
 * Base class of a clickable action of a page (a toolbar button or a menu entry): its element is tied
 * to it, so a click on the page reaches its executeAction (EventHandlers.onClickAction). On the
 * server a bean action's process is its server hook.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.ActionOptions;

public class ActionElement<PG extends PageOperation, Opt extends ActionOptions> extends BaseAction<PG, Opt> {

	/** The server bean. */
	public ActionElement() {
	}

	public ActionElement(WidgetOperation parent, Opt opts) {
		super(parent, opts);
	}

	@Override
	protected void initElementData() {
		// A menu entry is clicked on its inner link, which holds the action-element class.
		if (this.subaction) Javascript.$Action(this.element.down("a"), this);
		else Javascript.$Action(this.element, this);
	}
}
