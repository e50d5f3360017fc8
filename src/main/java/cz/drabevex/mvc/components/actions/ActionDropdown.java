/*
 * Action shown as a dropdown: a btn-group div holding a toggle caret and a ul menu that receives
 * every child component. A name attribute on the tag makes processAttributes set split. A split
 * dropdown also gets its own button, which runs the named page action. Enable and disable keep the
 * disabled class on the button, the group and the toggle in step.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ElementOperation;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class ActionDropdown extends CustomAction {
	protected boolean up = false;
	protected boolean split = false;
	private Element button;

	public ActionDropdown() { }

	public ActionDropdown(BaseWidget parent, ActionOptions opts) {
		super(parent, opts);
	}

	@Override
	protected void createElement() {
		// The group takes the id plus "-grp" so that the split button can own the plain id, e.g.
		// id "save" gives group "save-grp" and button "save".
		this.element = ComponentUtils.newDiv(this.id + "-grp", elementClassName());
		if (split) {
			this.button =
							ComponentUtils.newButton(this.id, this.label, this.btnStyle, this.iconStyle, this.hotkeys.first());
			if (Javascript.mvc.isValid(this.styleClass)) {
				this.button.appendClassName(this.styleClass);
			}
			this.button.tabIndex = this.tabIndex;
			this.element.appendChild(this.button);
		}
		Element caret;
		if (split) {
			// A split dropdown puts a bare button caret next to its main button; otherwise the
			// caret is a link that carries the label itself.
			caret = ComponentUtils.newButtonCaret(this.btnStyle + " dropdown-toggle");
		} else {
			caret = ComponentUtils.newLinkCaret(this.btnStyle + " dropdown-toggle", this.label);
		}
		caret.setAttribute("data-toggle", "dropdown");
		this.element.appendChild(caret);
		Element menu = ComponentUtils.newNode("ul", this.id + "-menu", "dropdown-menu");
		this.element.appendChild(menu);
	}

	@Override
	public void addComponent(ElementOperation component) {
		// Children go into the ul menu built in createElement; if no ul is found, the component is
		// not attached at all.
		Element btnGroup = getElement().down("ul");
		if (btnGroup != null) {
			btnGroup.appendChild(component.getElement());
		}
	}

	@Override
	protected String elementClassName() {
		return "btn-group" + (this.up ? " dropup" : "") + (this.styleClass != null ? " " + this.styleClass : "");
	}

	@Override
	protected void doEnable() {
		// The button field is set only when split, so it is touched only in that case.
		if (split) {
			this.button.enable();
			this.button.removeClassName("disabled");
		}
		this.element.removeClassName("disabled");
		this.element.down(".dropdown-toggle").removeClassName("disabled");
		bindHotKeys();
	}

	@Override
	protected void doDisable() {
		if (split) {
			this.button.disable();
			this.button.addClassName("disabled");
		}
		this.element.addClassName("disabled");
		this.element.down(".dropdown-toggle").addClassName("disabled");
	}

	@Override
	public void execute() {
		// Only a split dropdown with a non-empty name runs anything, and it passes no arguments to
		// the page action.
		if (split && Javascript.mvc.isValid(this.name)) {
			page.invokeAction(this.name, null);
		}
	}

	@Override
	protected String createComponentId(TagContext ctx, TagInfo tag) {
		// Unless the tag gives an id, one is generated from the tag name and nextGeneratedId, e.g.
		// "action-dropdown-3".
		return tag.attributeValue("id", tagName() + "-" + nextGeneratedId());
	}

	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "up", Boolean.class);
		// Having a name is what turns the dropdown into a split one.
		if (tag.hasAttribute("name")) {
			TagUtils.addAttribute(ctx.getOutput(), "split", true);
		}
	}

	@Override
	public String tagName() {
		return "action-dropdown";
	}
}
