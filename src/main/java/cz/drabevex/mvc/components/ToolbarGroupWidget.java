/*
 * Structural widget that holds toolbar items in a div with the btn-group class; like the other
 * bars, it activates and suspends along with the page.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.ToolbarOptions;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class ToolbarGroupWidget extends BaseStructuralWidget<PageOperation, ToolbarOptions> {

	public ToolbarGroupWidget() { }

	public ToolbarGroupWidget(WidgetOperation par, ToolbarOptions opts) {
		super(par, opts);
	}

	@Override
	protected void createElement() {
		// The element is a div keyed by the widget id and carries the class built by
		// elementClassName.
		this.element = ComponentUtils.newDiv(this.id, elementClassName());
	}

	@Override
	protected String elementClassName() {
		// A styleClass is appended after a space, e.g. "compact" gives "btn-group compact";
		// without one the class is just "btn-group".
		return "btn-group" + (this.styleClass != null ? " " + this.styleClass : "");
	}

	@Override
	protected void doInit() {
		super.doInit();
		page.register("activate", this.activate.bind(this));
		page.register("suspend", this.suspend.bind(this));
	}

	@Override
	public String tagName() {
		return "toolbar-group";
	}
}
