/*
 * Base class for a clickable form or grid action, covering both its browser side and its server
 * side. In the browser, init stores the options, sets CSS classes, binds hotkeys and runs the
 * subclass hook. A click, a hotkey or a direct call reaches executeAction, which asks for
 * confirmation and then calls the subclass's execute. On the server, visitTag fills in defaults
 * for a model tag and has PageUtil create the matching action in the current script session.
 * process is the server hook, false here and overridden by bean actions.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.components.FormPage;
import cz.drabevex.mvc.components.GridPage;
import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.interfaces.TagHandler;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.PageContext;
import cz.drabevex.mvc.js.UpdatableElement;
import cz.drabevex.mvc.messages.Messages;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

public class ActionElement extends Element implements TagHandler<SimpleBean>, UpdatableElement {
	
	public FormPage formPage;
	public GridPage gridPage;
	public PageContext context;
	
	/**
	 * Holds the raw options passed to init; every later option lookup reads from it.
	 */
	public Object _options = null;
	public String actionId = "";
	public String actionName = "action";
	public Function[] toggleOnCond = null;
	public Function[] toggleOffCond = null;
	
	// handles of the same-named methods, bound to an instance when passed as callbacks
	protected Function execute;
	@Deprecated
	private Function executeCall;
	public Function executeAction;
	public Function focusAction;
	public static Function focusButton;
	public static Function onClickAction;
	public static Function onMouseOverAction;
	
	public void init(Object opts) {
		// initAction must come first because hotkey binding and the subclasses' onInit both read
		// _options. onInit runs before the "disabled" check, so a subclass can still set that flag
		// and get the element hidden.
		initAction(opts);
		initHandler();
		initHotKey();
		onInit();
		if (Options.hasOptionEnabled(_options, "disabled", false)) {
			hide();
		}
	}
	
	protected final void initAction(Object opts) {
		_options = opts;
		// When no "action" option is given, actionId falls back to the name.
		actionId = (String) get(_options, "action");
		// This always replaces the subclass's default actionName with the "name" option.
		actionName = (String) get(_options, "name");
		if (actionId == null) {
			actionId = actionName;
		}
	}
	
	protected void initHandler() {
		// Only elements that keep their own onclick go without the "action-element" class; every
		// element gets "autofocus".
		if (!useDefaultOnclick()) {
			appendClassName("action-element");
		}
		appendClassName("autofocus");
	}
	
	protected void onInit() {
	}
	
	protected boolean useDefaultOnclick() {
		return false;
	}
	
	protected void initHotKey() {
		String hotkey = (String) get(_options, "hotkey");
		if (hotkey != null) {
			// The "hotkey" option may list several combinations separated by commas, and each one
			// is bound to executeAction on this instance.
			String[] hotkeys = hotkey.split(",");
			for (int i = 0; i < hotkeys.length; i++) {
				bindHotKey(hotkeys[i], executeAction.bind(this));
			}
		}
	}
	
	protected void bindHotKey(String hotkey, Function handler) {
		
		// Turns a combination into an expression over KPH constants: "CTRL+S" gives
		// "KPH.CTRL_FLAG|KPH.S_KEYCODE". The modifier names map to _FLAG and any other key to
		// _KEYCODE, and eval combines them into one integer key code.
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
		Integer keycodeValue = (Integer) eval(keycode);
		debugPrint(actionName + ": onKey(" + keycodeValue + ") [" + keycode + "]");
		
		Javascript.mvc.kph.onKey(keycodeValue, handler, false);
	}

	public void execute() {
	}

	@Deprecated
	private void executeCall() {
		focusAction();
		execute();
	}

	public void executeAction() {
		// The confirmation comes first. If a form field has focus, execute is deferred until that
		// field finishes its change handling, so a pending edit is applied before the action runs.
		if (confirmed()) {
			if (formPage != null && formPage.focusElement != null) {
				formPage.focusElement.doActionAfterChange(execute.bind(this));
			} else {
				execute();
			}
		}
	}
	
	public void focusAction() {
		// Focus errors are swallowed, so failing to focus never stops the action.
		try {
			focus();
		} catch (Exception e) {
		}
	}
	
	public static void focusButton(Event event) {
		try {
			event.element().focus();
		} catch (Exception e) {
		}
	}

	/**
	 * Shared click handler that treats the event's element as the action. The event is stopped
	 * even when no element is found.
	 */
	public static void onClickAction(Event event) {
		if (event != null) {
			ActionElement action = (ActionElement) event.element();
			if (action != null) {
				action.executeAction();
			}
			event.stop();
		}
	}
	
	public static void onMouseOverAction(Event event) {
		if (event != null) {
			ActionElement action = (ActionElement) event.element();
			if (action != null) {
				action.focusAction();
			}
			event.stop();
		}
	}
	
	protected boolean confirmed() {
		// Only a "confirm" option causes a prompt, and the action runs only if the user accepts
		// it.
		String confirmText = Options.getStrOption(_options, "confirm", null);
		if (confirmText != null) {
			return confirm(confirmText);
		}
		return true;
	}
	
	public void enableAction() {
		show();
	}
	
	public void disableAction() {
		hide();
	}

	/**
	 * Visibility goes through enableAction and disableAction, so a subclass that overrides them
	 * changes what toggling does.
	 */
	public void updateEnabled() {
		if (toggleOnCond != null || toggleOffCond != null) {
			if (Options.checkConditions(toggleOnCond, toggleOffCond)) {
				enableAction();
			} else {
				disableAction();
			}
		}
	}

	public void registerToggleOnCond(Function cb) {
		if (toggleOnCond == null) {
			toggleOnCond = new Function[0];
		}
		put(toggleOnCond, toggleOnCond.length, cb);
	}
	
	public void registerToggleOffCond(Function cb) {
		if (toggleOffCond == null) {
			toggleOffCond = new Function[0];
		}
		put(toggleOffCond, toggleOffCond.length, cb);
	}

	public boolean visitTag(ModelVisitor visitor, org.dom4j.Element element) {
		
		// The name defaults to actionName and the id then defaults to the name, so a bare save tag
		// gets name and id "save".
		if (element.attribute("name") == null) {
			element.addAttribute("name", actionName);
		}
		final String _name = element.attributeValue("name");
		if (element.attribute("id") == null) {
			element.addAttribute("id", _name);
		}
		final String _id = element.attributeValue("id");
		// The confirm attribute holds a message key that is swapped for its localized text before
		// being sent to the browser.
		if (element.attribute("confirm") != null) {
			element.addAttribute("confirm", visitor.pageContext.getLocalizedMessage(element.attributeValue("confirm")));
		}
		// The short class name, such as "SaveAction", tells the browser which prototype to
		// instantiate.
		final String prototype =  ClassUtils.getShortClassName(this.getClass());

		// The action is created inside the script session of the current request, so it reaches
		// only the page that requested it.
		Browser.withSession(WebContextFactory.get().getScriptSession().getId(), () -> {
			PageUtil.createAction(visitor.pageContext.getPageName(), _id, element.attributes(), prototype);
		});

		return this.ignoreChildren();
	}

	/**
	 * The default server action does nothing and reports false; bean actions override this.
	 */
	public boolean process(BeanContextApi<Bean> beanContext, Bean bean, String[] params, Messages messages) {
		return false;

	}

	@Override
	public String tagName() {
		// Builds the tag name from the action name, so "save" gives "save-action".
		return this.actionName + "-action";
	}

	public boolean ignoreChildren() {
		return false;

	}
	
	public String actionName() {
		return actionName;
	}
	
}
