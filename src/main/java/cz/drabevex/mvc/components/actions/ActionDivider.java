/*
 * Non-interactive separator rendered as an li element with the divider class, suited to sitting
 * among the entries of a dropdown menu list; it has no behaviour beyond its element and tag name.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.ComponentOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class ActionDivider extends BaseWidget<PageOperation, ComponentOptions> {

	public ActionDivider() { }

	public ActionDivider(WidgetOperation parent, ComponentOptions opts) {
		super(parent, opts);
	}

	@Override
	protected void createElement() {
		this.element = ComponentUtils.newNode("li", this.id, "divider");
	}

	@Override
	public String tagName() {
		return "action-divider";
	}
}
