package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.components.form.BeanTableElement;

/**
 * Sends a remote action for the rows checked in a bean table; nothing happens unless the "group"
 * option names that table.
 */
public class GroupActionElement extends RemoteActionElement {

	{
		actionName = "group";
	}

	@Override
	public void execute() {
		String group = Options.getStrOption(_options, "group", null);
		if (group != null) {
			BeanTableElement beanTable = (BeanTableElement) $View(group);
			// The checked rows go as the action parameters, and onAction handles the result.
			context.invokeAction(actionName, beanTable.checkedRows, onAction.bind(this));
		}
	}

	@Override
	public String tagName() {
		return "group-action";
	}
}
