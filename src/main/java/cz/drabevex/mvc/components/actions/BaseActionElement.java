/*
 * Base for page actions: builds a button, or a menu entry when the tag is nested in an
 * action-dropdown, and runs the action on click or keyboard shortcut. processAttributes turns tag
 * attributes into client-side options. At runtime doInit and doEnable bind hotkeys through
 * initHotKeys, which binds only while the action is enabled and active. executeAction is the entry
 * point used by hotkeys: in favorites mode it adds a favorites link instead of running, otherwise
 * it asks for confirmation when confirmText is set and then calls execute, which subclasses
 * override. Favorites mode is tracked solely by the add-to-favorites class on the element.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.Links;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ActionOperation;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.ElementOptions;
import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.util.JavaBeansUtil;

/**
 * Base action.
 */
public class BaseActionElement<PG extends PageOperation, Opt extends ElementOptions> extends BaseWidget<PG, Opt> implements ActionOperation<PG> {
    protected String name = "";
    protected String btnStyle = "btn";
    protected String iconStyle;
    protected String confirmText;
    protected boolean primary = false;
    protected boolean favorites = false;
    /**
     * True for actions placed inside a dropdown menu; switches element creation and enable/disable
     * to the menu-entry form.
     */
    protected boolean subaction = false;
    /**
     * Hotkey strings such as "CTRL+S"; only the first is passed to the button or menu entry when
     * it is built.
     */
    protected Array<String> hotkeys; // keyboard shortcuts for action
    /**
     * Function fields named like methods are used as callbacks via bind, as in initHotKeys.
     */
    protected Function initHotKeys;
    protected Function bindHotKey;
    protected Function execute;
    public Function executeAction;
    // action favorites mode
    protected Function startFavoritesMode;
    protected Function stopFavoritesMode;

    public BaseActionElement() {
        // empty
    }

    public BaseActionElement(WidgetOperation parent, Opt opts) {
        super(parent, opts);
        // Wraps hotkeys with $A so first() and each() can be called on it.
        hotkeys = Javascript.$A(hotkeys);
    }

    @Override
    protected void doInit() {
        super.doInit();
        initHotKeys();
    }

    @Override
    protected void initParent() {
        super.initParent();
        // register to parent events
        parent.register("activate", activate.bind(this));
        parent.register("suspend", suspend.bind(this));
    }

    @Override
    protected void createViewUI() {
        super.createViewUI();
        // initHandler is an empty hook here, run once the view UI exists.
        initHandler();
    }

    @Override
    protected void doEnable() {
        if (subaction) {
            this.element.removeClassName("disabled");
            // A menu entry's clickable part is its inner anchor, so the disabled class goes on
            // both.
            this.element.down("a").removeClassName("disabled");
        } else {
            this.element.enable();
            this.element.removeClassName("disabled");
        }
        // Rebinds hotkeys because initHotKeys skips disabled actions.
        initHotKeys();
    }

    @Override
    protected void doDisable() {
        if (subaction) {
            this.element.addClassName("disabled");
            this.element.down("a").addClassName("disabled");
        } else {
            this.element.disable();
            this.element.addClassName("disabled");
        }
    }

    @Override
    protected void createElement() {
        if (subaction) {
            // A menu entry takes styleClass directly, while a button gets it appended after
            // creation.
            element = ComponentUtils.newMenuAction(id, label, styleClass, iconStyle, hotkeys.first());
        } else {
            element = ComponentUtils.newButton(id, label, btnStyle, iconStyle, hotkeys.first());
            if (Javascript.mvc.isValid(styleClass)) {
                element.appendClassName(styleClass);
            }
        }
        element.tabIndex = tabIndex;
    }

    protected void initHandler() {
        // empty
    }

    protected void initHotKeys() {
        // Binds nothing when hotkeys is null or the action is disabled or inactive.
        if (hotkeys != null && isEnabled() && isActive()) {
            Function act = executeAction.bind(this);
            // each passes every hotkey string as the last argument to bindHotKey, after the
            // prebound handler.
            hotkeys.each(bindHotKey.bind(this, act));
        }
    }

    @Override
    public boolean isActive() {
        // primary actions are always active
        if (!primary && !super.isActive()) {
            return false;
        }
        return true;
    }

    protected void bindHotKey(Function handler, String hotkey) {
        // For "CTRL+S" this builds "KPH.CTRL_FLAG|KPH.S_KEYCODE": modifiers get _FLAG, other parts
        // _KEYCODE, joined with a bar.
        String[] flags = hotkey.split("+");
        String keycode = "";
        for (int i = 0; i < flags.length; i++) {
            if (i > 0) {
                keycode += "|";
            }
            keycode += "KPH." + flags[i];
            if (flags[i] == "CTRL" || flags[i] == "ALT" || flags[i] == "SHIFT") {
                keycode += "_FLAG";
            } else {
                keycode += "_KEYCODE";
            }
        }
        // The built expression is evaluated to one combined integer that is registered with
        // kph.onKey.
        Integer keycodeValue = (Integer) Javascript.eval(keycode);
        Javascript.debugPrint(name + ": onKey(" + keycodeValue + ") [" + keycode + "]");
        Javascript.mvc.kph.onKey(keycodeValue, handler, false);
    }

    @Override
    public void execute() {
        // empty
    }

    @Override
    public boolean executeAction() {
        // In favorites mode a click adds a favorites link and the action itself is not run.
        if (favoritesMode()) {
            addToFavorites();
            element.blur();
            return true;
        }
        // check for action confirmation
        if (confirmed()) {
            execute();
            // blur removes focus from the element once the action has run.
            element.blur();
            return true;
        }
        // false means the user declined the confirmation dialog.
        return false;
    }

    /**
     * Starts action favorites mode.
     */
    protected void startFavoritesMode() {
        if (this.element != null && isEnabled()) {
            this.element.addClassName("add-to-favorites");
        }
    }

    /**
     * Stops action favorites mode.
     */
    protected void stopFavoritesMode() {
        if (this.element != null) {
            this.element.removeClassName("add-to-favorites");
        }
    }

    protected boolean favoritesMode() {
        // Favorites mode lives only in this CSS class, set and cleared by startFavoritesMode and
        // stopFavoritesMode.
        return (element != null ? element.hasClassName("add-to-favorites") : false);
    }

    /**
     * Adds action to favorites.
     */
    protected final void addToFavorites() {
        String link = getFavoritesLink();
        if (link != null) {
            Javascript.mvc.addToFavorites(link, label, false, null, false, null);
        }
    }

    protected String getFavoritesLink() {
        Element link = Javascript.$("navigation-link");
        if (link != null) {
            // The link is the text of the navigation-link element plus an _action parameter
            // carrying this action's id.
            return Links.appendParams(link.innerHTML, "_action=" + id);
        }
        // With no navigation-link element, addToFavorites does nothing.
        return null;
    }

    protected boolean confirmed() {
        // Without confirm text no dialog is shown and the action always proceeds.
        if (confirmText != null) {
            return Javascript.confirm(confirmText);
        }
        return true;
    }

    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "btnStyle");
        // btnClass and iconClass are aliases written into btnStyle and iconStyle.
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "btnClass", "btnStyle");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "iconStyle");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "iconClass", "iconStyle");
        // name is always emitted, falling back to the current field value.
        TagUtils.addAttributeOrDefault(ctx.getOutput(), tag, "name", name);
        // The hotkey attribute is emitted as the hotkeys String array.
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "hotkey", "hotkeys", String[].class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "primary", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "favorites", Boolean.class);
        // inside dropdown?
        if ("action-dropdown".equals(tag.parent().name())) {
            // Nested in an action-dropdown, the action becomes a menu entry.
            TagUtils.addAttribute(ctx.getOutput(), "subaction", true);
        }
        // action confirmation dialog
        TagUtils.addLocalized(ctx.getOutput(), tag, "confirm", "confirmText", null);
    }

    @Override
    protected String createComponentId(TagContext ctx, TagInfo tag) {
        // Falls back from the id attribute to name to tagName(); an action tag with name "save"
        // and no id gets id "save".
        return tag.attributeValue("id", tag.attributeValue("name", tagName()));
    }

    @Override
    protected String defaultLabel(TagContext ctx, TagInfo tag) {
        // Builds a label key of the form "action." plus the camel-cased name plus ".desc".
        return "action." + JavaBeansUtil.getCamelCaseString(tag.attributeValue("name", name), false) + ".desc";
    }

    public String actionName() {
        return name;
    }

    @Override
    public String tagName() {
        // Returns the action name rather than a fixed tag name; subclasses override it.
        return name;
    }
}
