/*
 * Renders an action as a button group with a dropdown toggle and a ul menu that holds child
 * components. Split mode is turned on during tag processing when a name attribute is present. It
 * adds a separate main button that invokes the named server action, while the caret only opens the
 * menu. Otherwise the caret link carries the label and executing the group does nothing. Enable
 * and disable toggle the disabled class on the group and, in split mode, also on the main button.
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

/**
 * Action dropdown.
 */
@PageComponent
public class ActionDropdownElement extends CustomActionElement {
    /**
     * When true, elementClassName adds dropup so the menu opens above the group.
     */
    protected boolean up = false;
    protected boolean split = false; // split mode - separate button and dropdown
    /**
     * Main button; assigned by createElement only in split mode, so every use below is guarded by
     * split.
     */
    private Element button;

    public ActionDropdownElement() {
        // empty
    }

    public ActionDropdownElement(BaseWidget parent, ActionOptions opts) {
        super(parent, opts);
    }

    @Override
    protected void createElement() {
        // The wrapper takes the id plus "-grp" so that in split mode the main button can use the
        // plain id.
        element = ComponentUtils.newDiv(id + "-grp", elementClassName());
        if (split) {
            button = ComponentUtils.newButton(id, label, btnStyle, iconStyle, hotkeys.first());
            if (Javascript.mvc.isValid(styleClass)) {
                button.appendClassName(styleClass);
            }
            button.tabIndex = tabIndex;
            element.appendChild(button);
        }
        Element caret;
        if (split) {
            caret = ComponentUtils.newButtonCaret(btnStyle + " dropdown-toggle");
        } else {
            caret = ComponentUtils.newLinkCaret(btnStyle + " dropdown-toggle", label);
        }
        caret.setAttribute("data-toggle", "dropdown");
        element.appendChild(caret);
        // Menu list with the "-menu" id suffix; addComponent later finds it by tag name.
        Element menu = ComponentUtils.newNode("ul", id + "-menu", "dropdown-menu");
        element.appendChild(menu);
    }

    @Override
    public void addComponent(ElementOperation component) {
        // Children go into the first ul under the group; if none is found the component is not
        // attached at all.
        Element btnGroup = getElement().down("ul");
        if (btnGroup != null) {
            btnGroup.appendChild(component.getElement());
        }
    }

    @Override
    protected String elementClassName() {
        // For example up true and styleClass "wide" give "btn-group dropup wide".
        return "btn-group" + (up ? " dropup" : "") + (styleClass != null ? " " + styleClass : "");
    }

    @Override
    protected void doEnable() {
        if (split) {
            button.enable();
            button.removeClassName("disabled");
        }
        this.element.removeClassName("disabled");
        initHotKeys();
    }

    @Override
    protected void doDisable() {
        if (split) {
            button.disable();
            button.addClassName("disabled");
        }
        this.element.addClassName("disabled");
    }

    /**
     * Without split there is no main button, so executing the group invokes nothing and the caret
     * just opens the menu.
     */
    @Override
    public void execute() {
        // execute directly action with the specified name
        if (split && Javascript.mvc.isValid(name)) {
            page.invokeAction(name, null);
        }
    }

    @Override
    protected String createComponentId(TagContext ctx, TagInfo tag) {
        // Uses the id attribute, or "action-dropdown-" followed by the next generated id.
        return tag.attributeValue("id", tagName() + "-" + nextGeneratedId());
    }

    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "up", Boolean.class);
        // split if name is present
        if (tag.hasAttribute("name")) {
            // Only the presence of name turns on split; its value is still emitted by the base
            // class.
            TagUtils.addAttribute(ctx.getOutput(), "split", true);
        }
    }

    @Override
    public String tagName() {
        return "action-dropdown";
    }
}
