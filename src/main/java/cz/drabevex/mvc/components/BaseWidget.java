package cz.drabevex.mvc.components;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.fields.BaseFormField;
import cz.drabevex.mvc.components.util.Conditions;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanOperation;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.TabIndexOperation;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.ComponentOptions;
import cz.drabevex.mvc.js.ecma.Function;

/**
 * A page component the user works with: it has a label, a style and a tab index, is shown or hidden,
 * enabled or disabled, active or suspended, and rendered for viewing (render 0) or editing (1; -1
 * before its UI is built). Conditions (show, hide, enable, disable, readonly, editable tags) switch
 * these states as the page's data change.
 *
 * @param <PG> the page
 * @param <Opt> options of the component
 */
public class BaseWidget<PG extends PageOperation, Opt extends ComponentOptions> extends BaseElement<PG, Opt> implements
		WidgetOperation<PG>, TabIndexOperation {

	/** the component that holds this one; null for a component of the page itself */
	protected WidgetOperation parent;

	protected String label, styleClass, title, dynamicLabel;

	protected int tabIndex = 0;

	/** -1 before the UI is built, 0 view, 1 edit */
	protected int render = -1;

	protected Conditions conditions;

	/** the methods of the same names, as values */
	protected Function activate, suspend, focus;

	/** the options visible and readonly */
	protected Boolean visible, readonly;

	private boolean enabled = true, active = true, hidden = false;

	/** The server bean. */
	public BaseWidget() {
	}

	public BaseWidget(ComponentOperation parent, Opt opts) {
		super(parent, opts);
		if (parent instanceof BaseElement) {
			this.parent = (WidgetOperation) parent;
		}
		this.conditions = new Conditions();
		this.hidden = Javascript.mvc.isValid(this.visible) && !this.visible;
	}

	@Override
	protected ComponentOperation getParent() {
		return Javascript.mvc.isValid(this.parent) ? this.parent : this.page;
	}

	@Override
	protected void doCreateDOM() {
		createElement();
		initElementData();
		bindDOMEvents();
	}

	/** Ties the component to its element. */
	protected void initElementData() {
	}

	/** Binds the element's events to the component. */
	protected void bindDOMEvents() {
	}

	@Override
	protected void doInit() {
		super.doInit();
		if (Javascript.mvc.isValid(this.styleClass) && !this.element.hasClassName(this.styleClass)) {
			this.element.addClassName(this.styleClass);
		}
		if (isReadOnly()) {
			view();
		} else {
			edit();
		}
		if (this.hidden) {
			this.element.hide();
		}
	}

	/** CSS classes of the element. */
	protected String elementClassName() {
		return this.styleClass;
	}

	/* ------------------------------ render ------------------------------ */

	@Override
	public void edit() {
		if (Javascript.mvc.isValid(this.readonly) && this.readonly || this.conditions.has("editable")
				&& !this.conditions.get("editable").evaluate(null)) {
			view();
			return;
		}
		this.render = 1;
		clearUI();
		createEditUI();
		if (!this.enabled) {
			doDisable();
		}
		doEdit();
		fire("edit");
	}

	@Override
	public void view() {
		this.render = 0;
		clearUI();
		createViewUI();
		doView();
		fire("view");
	}

	@Override
	public boolean isReadOnly() {
		return this.render == 0 || Javascript.mvc.isValid(this.readonly) && this.readonly;
	}

	@Override
	public boolean isReadWrite() {
		return !isReadOnly();
	}

	/** Builds the UI for editing; by default the same as for viewing. */
	protected void createEditUI() {
		createViewUI();
	}

	protected void createViewUI() {
	}

	/** Brings the UI to the state of a new component. */
	protected void resetUI() {
		clearUI();
		if (this.render == 1) {
			createEditUI();
		} else if (this.render == 0) {
			createViewUI();
		}
	}

	/** Removes what createEditUI or createViewUI built. */
	protected void clearUI() {
	}

	/** Shows the component's data again. */
	protected void doRefresh() {
	}

	protected void doEdit() {
	}

	protected void doView() {
	}

	/* ------------------------------ states ------------------------------ */

	@Override
	public void show() {
		this.hidden = false;
		this.element.show();
		doRefresh();
		fire("show");
	}

	@Override
	public void hide() {
		this.hidden = true;
		this.element.hide();
		fire("hide");
	}

	@Override
	public boolean isVisible() {
		return !this.hidden;
	}

	@Override
	public void enable() {
		this.enabled = true;
		doEnable();
		fire("enable");
	}

	@Override
	public void disable() {
		this.enabled = false;
		doDisable();
		fire("disable");
	}

	@Override
	public boolean isEnabled() {
		return this.enabled;
	}

	protected void doEnable() {
		this.element.removeClassName("disabled");
	}

	protected void doDisable() {
		this.element.addClassName("disabled");
	}

	@Override
	public void activate() {
		this.active = true;
		doActivate();
	}

	@Override
	public void suspend() {
		this.active = false;
		doSuspend();
	}

	@Override
	public boolean isActive() {
		return this.active;
	}

	protected void doActivate() {
	}

	protected void doSuspend() {
	}

	@Override
	public boolean focus() {
		return isFocusable() && doFocus();
	}

	protected boolean isFocusable() {
		return isVisible() && isEnabled();
	}

	protected boolean doFocus() {
		this.element.focus();
		return true;
	}

	@Override
	public int initTabIndex(int index) {
		this.tabIndex = index;
		return index + 1;
	}

	@Override
	public int getTabIndex() {
		return this.tabIndex;
	}

	/* ------------------------------ conditions ------------------------------ */

	@Override
	public void onCond(String type, Function cond) {
		registerUpdate(type);
		this.conditions.get(type).onCond(cond);
	}

	@Override
	public void offCond(String type, Function cond) {
		registerUpdate(type);
		this.conditions.get(type).offCond(cond);
	}

	/** Called before a condition of the type is added. */
	protected void registerUpdate(String type) {
	}

	/** Evaluates the conditions of the type and switches the state. */
	@Override
	public void update(String type) {
		if (this.conditions.has(type)) {
			if (this.conditions.get(type).evaluate(null)) {
				toggleOn(type);
			} else {
				toggleOff(type);
			}
		}
	}

	/** visible shows, enabled enables, editable edits. */
	protected void toggleOn(String type) {
		if (type == "visible") {
			show();
		} else if (type == "enabled") {
			enable();
		} else if (type == "editable") {
			edit();
		}
	}

	protected void toggleOff(String type) {
		if (type == "visible") {
			hide();
		} else if (type == "enabled") {
			disable();
		} else if (type == "editable") {
			view();
		}
	}

	/** The value of the property in the page's data, as conditions compare it. */
	@Override
	public String matchingValue(String property) {
		return Javascript.mvc.isValid(this.page) ? BaseFormField.format(((BeanOperation) this.page).getProperty(property)) : null;
	}

	/* ------------------------------ the server ------------------------------ */

	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "styleClass");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "tabIndex", Integer.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "dynamicLabel");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "visible", Boolean.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "readonly", Boolean.class);
	}
}
