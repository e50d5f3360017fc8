/*
 * Read-only structural widget shown as a title bar whose element class always starts with
 * "action-bar"; it registers for the page's activate and suspend events so its state follows the
 * page.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.ToolbarOptions;
import cz.drabevex.mvc.js.lib.Underscore;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class TitlebarWidget extends BaseStructuralWidget<PageOperation, ToolbarOptions> {

	public TitlebarWidget() { }

	public TitlebarWidget(WidgetOperation par, ToolbarOptions opts) {
		super(par, opts);
	}

	@Override
	protected void createElement() {
		// The label, when given, is the bar's title, ahead of its children.
		this.element = ComponentUtils.newDiv(this.id, elementClassName());
		if (Underscore.U_.isString(this.label)) {
			this.element.appendChild(ComponentUtils.newHeader("h3", this.label));
		}
	}

	@Override
	protected String elementClassName() {
		// Without a styleClass the class is "action-bar title-bar"; a styleClass replaces
		// "title-bar" instead of being added, e.g. "header" gives "action-bar header".
		return "action-bar " + (this.styleClass != null ? this.styleClass : "title-bar");
	}

	@Override
	protected void doInit() {
		super.doInit();
		page.register("activate", this.activate.bind(this));
		page.register("suspend", this.suspend.bind(this));
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public String tagName() {
		return "titlebar";
	}
}
