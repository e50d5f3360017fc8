/*
 * Common base for toolbar buttons and dropdown menu entries. At page build time it turns tag
 * attributes into client options and a component id. In the browser it builds the element and
 * binds hotkeys to executeAction. executeAction either adds the action to favorites, when the
 * element is in favorites mode, or runs execute after an optional confirm. Hotkeys are bound only
 * while the action is enabled and active. They are unbound on disable, and on suspend unless the
 * action is primary, because isActive treats primary actions as always active.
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

public class BaseAction<PG extends PageOperation, Opt extends ElementOptions>
				extends BaseWidget<PG, Opt>
				implements ActionOperation<PG> {
	/**
	 * name serves both as tagName and as actionName; btnStyle defaults to the base "btn" class.
	 */
	protected String name = "", btnStyle = "btn", iconStyle, confirmText;
	protected boolean primary = false, favorites = false, subaction = false;
	/**
	 * Strings such as "CTRL+S"; only the first one is passed to the element factories, while every
	 * one is bound as a key.
	 */
	protected Array<String> hotkeys;
	/**
	 * Function-typed counterparts of the methods with the same names; bindHotKeys and
	 * unbindHotKeys call bind on these to build per-hotkey callbacks.
	 */
	protected Function bindHotKey, unbindHotKey, execute, startFavoritesMode, stopFavoritesMode;
	public Function executeAction;

	public BaseAction() {
	}

	public BaseAction(WidgetOperation parent, Opt opts) {
		super(parent, opts);
		// $A wraps the hotkeys so that first and each can be called on them later.
		this.hotkeys = Javascript.$A(this.hotkeys);
	}

	@Override
	protected void doInit() {
		super.doInit();
		bindHotKeys();
	}

	@Override
	protected void initParent() {
		super.initParent();
		// The parent's activate and suspend events drive doActivate and doSuspend, and with them
		// the hotkey bindings.
		this.parent.register("activate", this.activate.bind(this));
		this.parent.register("suspend", this.suspend.bind(this));
	}

	@Override
	protected void createViewUI() {
		super.createViewUI();
		// initHandler is an empty hook, run after the view UI is built, that subclasses may
		// override.
		initHandler();
	}

	@Override
	protected void doEnable() {
		// A subaction is a menu entry, so only the disabled class is toggled on it and on its
		// inner link; a button is also really enabled or disabled.
		if (this.subaction) {
			this.element.removeClassName("disabled");
			this.element.down("a").removeClassName("disabled");
		} else {
			this.element.enable();
			this.element.removeClassName("disabled");
		}
		// bindHotKeys checks state itself, so enabling binds keys only if the action is also
		// active.
		bindHotKeys();
	}

	@Override
	protected void doDisable() {
		if (this.subaction) {
			this.element.addClassName("disabled");
			this.element.down("a").addClassName("disabled");
		} else {
			this.element.disable();
			this.element.addClassName("disabled");
		}
		unbindHotKeys();
	}

	@Override
	protected void doActivate() {
		super.doActivate();
		bindHotKeys();
	}

	@Override
	protected void doSuspend() {
		super.doSuspend();
		// Primary actions keep their hotkeys while suspended, which matches isActive reporting
		// them as active.
		if (!this.primary) {
			unbindHotKeys();
		}
	}

	@Override
	protected void createElement() {
		if (this.subaction) {
			// Inside an action-dropdown the action becomes a menu entry rather than a button; a
			// styleClass is appended only to the button form.
			this.element = ComponentUtils.newMenuAction(this.id, this.label, this.styleClass, this.iconStyle, this.hotkeys
							.first());
		} else {
			this.element = ComponentUtils.newButton(this.id, this.label, this.btnStyle, this.iconStyle, this.hotkeys.first());
			if (Javascript.mvc.isValid(this.styleClass)) {
				this.element.appendClassName(this.styleClass);
			}
		}
		this.element.tabIndex = this.tabIndex;
	}

	protected void initHandler() {
	}

	protected void bindHotKeys() {
		// All three conditions must hold; e.g. a suspended non-primary action binds nothing. Every
		// hotkey gets the same handler, executeAction bound to this action.
		if (this.hotkeys != null && isEnabled() && isActive()) {
			Function act = executeAction.bind(this);
			this.hotkeys.each(this.bindHotKey.bind(this, act));
		}
	}

	protected void unbindHotKeys() {
		// Unbinding ignores the enabled and active state, so bindings are cleared in any state.
		if (this.hotkeys != null) {
			this.hotkeys.each(this.unbindHotKey.bind(this));
		}
	}

	@Override
	public boolean isActive() {
		return this.primary || super.isActive();
	}

	protected void bindHotKey(Function handler, String hotkey) {
		String keycode = toKeyCode(hotkey);
		// The KPH expression is evaluated in the page to get the numeric key code that kph.onKey
		// expects.
		Integer keycodeValue = (Integer) Javascript.eval(keycode);
		Javascript.debugPrint(this.name + ": onKey(" + keycodeValue + ") [" + keycode + "]");
		Javascript.mvc.kph.onKey(keycodeValue, handler, false);
	}

	protected void unbindHotKey(String hotkey) {
		String keycode = toKeyCode(hotkey);
		Integer keycodeValue = (Integer) Javascript.eval(keycode);
		Javascript.debugPrint(this.name + ": removeKey(" + keycodeValue + ") [" + keycode + "]");
		// The same code is registered again with a null handler, which is how this method drops
		// the binding.
		Javascript.mvc.kph.onKey(keycodeValue, null, false);
	}

	// turns e.g. "CTRL+S" into the expression "KPH.CTRL_FLAG|KPH.S_KEYCODE"
	private String toKeyCode(String hotkey) {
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

		return keycode;
	}

	@Override
	public void execute() {
	}

	@Override
	public boolean executeAction() {
		// Favorites mode takes precedence, so a click then stores a link instead of running the
		// action. Focus leaves the element after either path, and false is returned only when the
		// confirm dialog is declined.
		if (favoritesMode()) {
			addToFavorites();
			this.element.blur();
			return true;
		} else if (confirmed()) {
			execute();
			this.element.blur();
			return true;
		}
		return false;
	}

	protected void startFavoritesMode() {
		// Disabled actions are never marked, so they cannot be added to favorites.
		if (this.element != null && isEnabled()) {
			this.element.addClassName("add-to-favorites");
		}
	}

	protected void stopFavoritesMode() {
		if (this.element != null) {
			this.element.removeClassName("add-to-favorites");
		}
	}

	protected boolean favoritesMode() {
		// The mode exists only as the add-to-favorites class on the element; with no element it is
		// always off.
		return this.element != null ? this.element.hasClassName("add-to-favorites") : false;
	}

	protected final void addToFavorites() {
		String link = getFavoritesLink();
		// Nothing is stored when the page has no navigation link.
		if (link != null) {
			Javascript.mvc.addToFavorites(link, this.label, false, null, false, false, null);
		}
	}

	protected String getFavoritesLink() {
		Element link = Javascript.$("navigation-link");
		if (link != null) {
			// The link is the text of the navigation-link element with an _action parameter naming
			// this action's id appended.
			return Links.appendParams(link.innerHTML, "_action=" + this.id);
		}
		return null;
	}

	protected boolean confirmed() {
		// Without confirmText the action always proceeds; otherwise the browser's confirm dialog
		// decides.
		if (this.confirmText != null) {
			return Javascript.confirm(this.confirmText);
		}
		return true;
	}

	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "btnStyle");
		// btnClass and iconClass are aliases that are written out as btnStyle and iconStyle.
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "btnClass", "btnStyle");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "iconStyle");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "iconClass", "iconStyle");
		// name is always emitted, falling back to the subclass default such as "create".
		TagUtils.addAttributeOrDefault(ctx.getOutput(), tag, "name", this.name);
		// The singular hotkey attribute is written as the hotkeys string array.
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "hotkey", "hotkeys", String[].class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "primary", Boolean.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "favorites", Boolean.class);
		// Only a direct child of an action-dropdown tag becomes a subaction.
		if ("action-dropdown".equals(tag.parent().name())) {
			TagUtils.addAttribute(ctx.getOutput(), "subaction", true);
		}
		TagUtils.addLocalized(ctx.getOutput(), tag, "confirm", "confirmText", null);
	}

	@Override
	protected String createComponentId(TagContext ctx, TagInfo tag) {
		// The id falls back to the name attribute, then to tagName. Under a form-page-inner
		// ancestor it gets a prefix from that tag's entry-table, property or module attribute,
		// checked in that order. For example, name "save" under entry-table "items" gives
		// "items-save".
		String actionId = tag.attributeValue("id", tag.attributeValue("name", tagName()));
		TagInfo innerForm = innerFormPanel(tag);
		if (innerForm != null) {
			if (innerForm.attributeValue("entry-table") != null) {
				return innerForm.attributeValue("entry-table") + "-" + actionId;
			} else if (innerForm.attributeValue("property") != null) {
				return innerForm.attributeValue("property") + "-" + actionId;
			} else if (innerForm.attributeValue("module") != null) {
				return innerForm.attributeValue("module") + "-" + actionId;
			}
		}
		return actionId;
	}

	private TagInfo innerFormPanel(TagInfo tag) {
		// Walks up the tag tree to the nearest form-page-inner ancestor and returns null once the
		// root is passed.
		TagInfo parentTag = tag.parent();
		if (parentTag != null) {
			if ("form-page-inner".equals(parentTag.name())) {
				return parentTag;
			} else {
				return innerFormPanel(parentTag);
			}
		}

		return null;
	}

	@Override
	protected String defaultLabel(TagContext ctx, TagInfo tag) {
		// Builds the key "action.<camel-cased name>.desc", using the subclass default name when
		// the tag has none; with no name at all there is no key.
		String actionName = tag.attributeValue("name", this.name);
		return actionName.isEmpty() ? null : "action." + JavaBeansUtil.getCamelCaseString(actionName, false) + ".desc";
	}

	@Override
	protected boolean skipTag(TagContext ctx, TagInfo tag) {
		// The tag is skipped only when both TagUtils.hasRights and hasWritePermission (checked
		// against the context value stored under "OI") fail.
		Object oi = ctx.getPageMetadata().getContextMap().get("OI");
		return !TagUtils.hasRights(tag) && !TagUtils.hasWritePermission(tag, oi);
	}

	public String actionName() {
		return this.name;
	}

	@Override
	public String tagName() {
		return this.name;
	}
}
