/*
 * Toolbar container that lays out child components in a div. Action buttons are gathered into one
 * shared btn-group div, which is created when the first action arrives. Filters and ready-made
 * button groups are appended straight to the toolbar. Like the other bars, it activates and
 * suspends with the page.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.ElementOperation;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.options.ToolbarOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class ToolbarWidget extends BaseStructuralWidget<PageOperation, ToolbarOptions> {

	private Element actionGroup;

	public ToolbarWidget() { }

	public ToolbarWidget(ComponentOperation par, ToolbarOptions opts) {
		super(par, opts);
	}

	@Override
	protected void createElement() {
		this.element = ComponentUtils.newDiv(this.id, elementClassName());
		this.actionGroup = null;
	}

	@Override
	protected String elementClassName() {
		return "action-bar" + (this.styleClass != null ? " " + this.styleClass : "");
	}

	@Override
	public void addComponent(ElementOperation component) {
		if (isAction(component)) {
			// actions are collected into a shared button group
			Element btnGroup = this.actionGroup;
			if (btnGroup == null) {
				btnGroup = Javascript.elem("div", new Object() {
					String className = "btn-group";
				});
				this.element.appendChild(btnGroup);
				this.actionGroup = btnGroup;
			}
			btnGroup.appendChild(component.getElement());
		} else {
			getElement().appendChild(component.getElement());
		}
	}

	private boolean isAction(ElementOperation component) {
		// Anything without the filter or btn-group class counts as an action, so an existing group
		// is not wrapped inside a second group.
		return !component.getElement().hasClassName("filter") && !component.getElement().hasClassName("btn-group");
	}

	@Override
	protected void doInit() {
		super.doInit();
		page.register("activate", this.activate.bind(this));
		page.register("suspend", this.suspend.bind(this));
	}

	@Override
	public String tagName() {
		return "toolbar";
	}
}
