/*
 * Drives one page of a Java-to-JavaScript MVC client: it owns a server-side context, the page
 * options, a view and a root element, and runs them through a lifecycle. init() suspends the UI,
 * fires "init", builds DOM and event wiring, then hands context.init the bound onInit callback,
 * which stores options, marks the page initialized and reactivates the UI. invokeAction() starts
 * the page, fires the action event, runs the context call through Synced, and onInvokeAction shows
 * messages, fires "after:" plus the action name and finishes. The _running, _stopping and
 * _aborting flags gate start, finish and abort and toggle the "running" class on the "core"
 * element. Static jQuery handlers manage the navigation favorites list: adding, ordering,
 * renaming, removing and an edit mode.
 */
package cz.drabevex.mvc.components.page;

import cz.drabevex.mvc.components.util.EventBus;
import cz.drabevex.mvc.components.util.EventHandlers;
import cz.drabevex.mvc.components.util.Messages;
import cz.drabevex.mvc.components.util.Options;
import cz.drabevex.mvc.components.util.PanelManager;
import cz.drabevex.mvc.components.util.Style;
import cz.drabevex.mvc.components.util.Synced;
import cz.drabevex.mvc.dwr.AjaxException;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.KPH;
import cz.drabevex.mvc.js.api.ElementOperation;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.ViewOperation;
import cz.drabevex.mvc.js.api.options.PageOptions;
import cz.drabevex.mvc.js.context.ActionResult;
import cz.drabevex.mvc.js.context.PageContext;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.Underscore;
import cz.drabevex.mvc.js.lib.jQuery;

/***********************************
 *       BASE PAGE
 ***********************************/

public class BasePage<PG extends PageOperation<PG, V>, Ctx extends PageContext, V extends ViewOperation, Opt extends PageOptions> extends JSObject implements PageOperation<PG, V> {

	protected Ctx context;
	protected Opt options;
	protected V view;
	protected Element element;	
	/**
	 * path is the base path plus the namespace when one is set, e.g. basePath "/app" and namespace
	 * "crm" give "/app/crm".
	 */
	protected String module, path; 
	/**
	 * Passed to every Synced.run call made here; unsync() turns it off for later calls.
	 */
	protected boolean synced = true;
		
	@SuppressWarnings("rawtypes")
	public BasePage(Ctx _context, String _module) {
		module = _module;
		context = _context;
		path = Javascript.mvc.basePath;
		if (Javascript.mvc.namespace != "") {
			path = path + "/" + Javascript.mvc.namespace;
		}
		// Each page has its own bus, so register, unregister and fire affect only this page's
		// handlers.
		events = EventBus.create();
		// Until onInit runs, start, finish and abort return without doing anything.
		_initialized = false;
		// eventsInitialized is static, so the document-wide delegates are installed once however
		// many pages are built; otherwise each page would add another copy and a click would be
		// handled several times.
		if (!eventsInitialized) {
			initPageEvents();
			eventsInitialized = true;
		}
	}
	
	@Override
	public Opt getOptions() { return options; }
	@Override
	public <O> void setOptions(O opts) { options = (Opt) opts; }
	
	@Override
	@SuppressWarnings("rawtypes")
	public BasePage init() {
		Javascript.hideLoadingDiv();
		suspendUI();
		fire("init", this);
		// initEvents and the lines after it read element, so an override of initDOM has to assign
		// it.
		initDOM();
		initEvents();
		element.addClassName("loading");		
		// The context calls back with the options; the page counts as initialized only when that
		// happens.
		context.init(onInit.bind(this));		
		return this;
	}
	
	protected void initEvents() {
		// Firing "up" on this page runs onLeave.
		register("up", onLeave.bind(this));
		// Clicks on non-disabled elements inside this page's panel body or action bar go to
		// activatePanel; for element id "orders" the selector starts "#orders > .panel >
		// .panel-inner *:not(.disabled)".
		Javascript.document.delegate("click", new Object() {
			String selector = "#" + BasePage.this.element.id + " > .panel > .panel-inner *:not(.disabled), #" + BasePage.this.element.id + " > .panel > .action-bar *:not(.disabled)";
			Function handler = BasePage.this.activatePanel.bindAsEventListener(BasePage.this);
		});
	}
	
	/**
	 * Hook for subclasses to create element; empty here.
	 */
	protected void initDOM() {		
	}

	@Override
	public void addComponent(ElementOperation component) {
		getElement().appendChild(component.getElement());
	}
	
	@SuppressWarnings("unused")
	protected void onInit(Opt opts)	{
		// Options.safe is applied to the callback value before it is stored.
		options = Options.safe(opts);		
		_initialized = true;
		fire("after:init");
		Javascript.enableReverseAjax();		
		// If an action was started before the context answered, the UI is left suspended and
		// finish or abort reactivates it later.
		if (!isRunning()) {
			activateUI();
		}
	}
	
	@SuppressWarnings("unused")
	protected void onLeave() {
		Javascript.debugPrint("onLeave: " + element.id);
		Element parentLink = Javascript.$("navigation-parent-link");
		// Leaving goes to the URL held in the parent link's text (not its markup, where & is
		// &amp;), and only when that text is non-empty.
		if (parentLink != null && parentLink.textContent != "") {
			Javascript.window.location = parentLink.textContent;
		}
	}
	
	@Override
	public String getContextPath() {
		return path;
	}
	@Override
	public String getModule() {
		return module;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public PG getPage() {
		// Unchecked cast: correct only when a subclass declares PG as its own type.
		return (PG) this;
	}
	
	/*********************************
	 * 		  EVENT HANDLING
	 *********************************/	
	private EventBus events;
	
	@Override
	public void register(String eventName, Function handler) {
		if (Javascript.mvc.isDebugEnabled("EVENTS")) {
			Javascript.mvc.debug("EVENTS", toString() + ": register '" + eventName + "'");
		}
		events.observe(eventName, handler);
	}
	
	@Override
	public void unregister(String eventName, Function handler) {
		// An invalid handler removes every handler for the event instead of a single one.
		if (Javascript.mvc.isValid(handler)) {
			if (Javascript.mvc.isDebugEnabled("EVENTS")) {
				Javascript.mvc.debug("EVENTS", toString() + ": unregister '" + eventName + "'");
			}
			events.remove(eventName, handler);
		} else {
			if (Javascript.mvc.isDebugEnabled("EVENTS")) {
				Javascript.mvc.debug("EVENTS", toString() + ": unregisterAll");
			}
			events.removeAll(eventName);
		}
	}
	
	@Override
	public void fire(String eventName, Object... eventData) {
		if (Javascript.mvc.isDebugEnabled("EVENTS")) {
			Javascript.mvc.debug("EVENTS", toString() + ": fire '" + eventName + "'");
		}
		// passes all arguments after the event name on to the handlers
		events.fire(eventName, Javascript._JS(Javascript.$A(Javascript.arguments).slice(1)));
	}
	
	@Override
	public boolean registered(String eventName) {
		return events.has(eventName);
	}
	
	/**
	 * The module name is what the debug lines print for this page.
	 */
	@Override
	public String toString() {
		return module;
	}
			
	
	/*****************************************
	 * 				START/STOP METHODS
	 *****************************************/	
	private boolean _initialized = false;
	private boolean _running = false;
	private boolean _stopping = false;
	private boolean _aborting = false;
	private boolean _suspended = false;
	/**
	 * Handed to Synced.run in finish(); the callback members are used bound to this when passed
	 * on.
	 */
	private Function _finishInternal;
	
	/**
	 * Example: calling start while running first aborts (abort event, doAbort, UI activated), then
	 * starts again and fires "start".
	 */
	public final void start(boolean suspend) {
		if (!_initialized) return;
		if (_running) {
			abort();
		}
		_aborting = false;
		_stopping = false;			
		// If abort could not clear _running because a finish or abort was already in progress,
		// nothing starts, though the flags were reset just above.
		if (!_running) {
			Javascript.$("core").addClassName("running");
			_running = true;			
			// With suspend true the root element gets "loading" until finish or abort runs.
			if (suspend) {
				suspendUI();
			}
			doStart();
			fire("start");
		}
	}
	
	/**
	 * The finishing work goes through Synced.run with the synced flag, and the second argument is
	 * null.
	 */
	public final void finish() {
		if (!_initialized) return;
		Synced.run(
				_finishInternal.bind(this), null, synced);			
	}
	
	@SuppressWarnings("unused")
	private void _finishInternal() {			
		Javascript.debugPrint("finish(): start");
		// _stopping is set before handlers run, so a nested finish or abort triggered from a
		// "finish" handler or doFinish skips this block.
		if (_running && !_aborting && !_stopping) {
			try {
				_stopping = true;
				fire("finish");
				doFinish();
			} catch (Exception e) {		
				// An exception from a handler or doFinish is reported, and the flags are still
				// cleared so the page can be started again.
				Javascript.handleException(e);
			}
			_aborting = false;
			_stopping = false;
			_running = false;
		}
		// Runs even when nothing was running, so the UI always ends active and "core" without
		// "running".
		activateUI();			
		Javascript.$("core").removeClassName("running");
		Javascript.debugPrint("finish(): end");
	}
	
	@Override
	public final void abort() {
		if (!_initialized) return;
		// aborts the current operation/state and forces start state
		if (_running && !_aborting && !_stopping) {
			try {
				_aborting = true;					
				fire("abort");
				doAbort();
			} catch (Exception e) {
				Javascript.handleException(e);
			}
			_aborting = false;
			_stopping = false;
			_running = false;
		}
		activateUI();			
		Javascript.$("core").removeClassName("running");
	}
	
	public void onError(String err, AjaxException ex) {
		Javascript.defaultErrorHandler(err, ex);
		// Aborting after the default error report clears the running state so a later start can
		// proceed.
		abort();
	}

	@Override
	public boolean isRunning() {
		return _running;
	}
	
	/**
	 * Called after the flags are set and before "start" is fired.
	 */
	protected void doStart() {		
	}

	/**
	 * Called after the "abort" event inside the guarded block.
	 */
	protected void doAbort() {		
	}
	
	/**
	 * Called after the "finish" event inside the guarded block.
	 */
	protected void doFinish() {		
	}
		
	/*****************************************
	 * 				UI HANDLER
	 *****************************************/	
	
	private final void suspendUI() {
		// The class is added only on the first suspend and only when element exists, but the flag
		// is set in all cases.
		if (!_suspended && element != null) {
			element.addClassName("loading");
		}
		_suspended = true;		
	}

	private final void activateUI() {		
		// Removes "loading" only when suspended and reads element without a null check, so element
		// must exist by then.
		if (_suspended) {
			element.removeClassName("loading");
			_suspended = false;
		}		
	}


	/*****************************************
	 * 				EVENTS
	 *****************************************/
		
	private static boolean eventsInitialized = false;
	
	@SuppressWarnings({ "rawtypes", "serial" })
	protected final void initPageEvents() {
		// Clicks on action elements run onClickAction; clicks and mouseovers inside loading areas
		// are stopped; mouseovers on autofocus elements run onAutofocus.
		Javascript.document.delegate("click", new Object() {
			String selector = Style.nestedSelector("action-element");
			Function handler = EventHandlers.onClickAction;
		});
		Javascript.document.delegate("click", new Object() {
			String selector = Style.nestedSelector("loading");
			Function handler = EventHandlers.stopEvent;
		});
		Javascript.document.delegate("mouseover", new Object() {
			String selector = Style.nestedSelector("autofocus");
			Function handler = EventHandlers.onAutofocus;
		});
		Javascript.document.delegate("mouseover", new Object() {
			String selector = Style.nestedSelector("loading");
			Function handler = EventHandlers.stopEvent;
		});
	}
	
	
/*************************************
 * 		FAVORITES METHOD
 *************************************/		

	static Function initFavoritesForm, onAddFavorites, doAddToFavorites, _addToFavorites, addToFavorites, onNavSwitch;
	static Function onFavoritesEditMode, onFavoriteStartEdit, onFavoriteEditor, onFavoriteStopEdit, onFavoriteMove, onFavoriteRemove;
		
	/**
	 * Wires the favorites list once: drag ordering calls onFavoriteMove, icon clicks start edit
	 * mode, renaming or removal, and the form modal is created hidden with keyboard closing off.
	 */
	static void initFavorites() {
		jQuery.Methods.j$("#favorites").sortable(new jQuery.UI.Interactions.Sortable() {{
				update = BasePage.onFavoriteMove;
			}}).disableSelection();
		jQuery.Methods.j$("#nav .fav-button-edit .icon-edit").click(onFavoritesEditMode);
		jQuery.Methods.j$("#favorites .icon-pencil").click(onFavoriteStartEdit);
		jQuery.Methods.j$("#favorites .icon-remove").click(onFavoriteRemove);
		jQuery.Methods.j$("#add-favorite").click(onAddFavorites);
		jQuery.Methods.j$("#nav-switch").click(onNavSwitch);
		jQuery.Methods.j$("#favorite-form").modal(new jQuery.UI.Widgets.Modal() {{
				show = false;
				keyboard = false; }});
		// The form is refilled each time the modal has been shown.
		jQuery.Methods.j$("#favorite-form").on("shown.bs.modal", initFavoritesForm);		
	}
	
	protected static void initFavoritesForm() {
		// Nothing is filled when the favorite link is empty.
		String link = jQuery.Methods.j$("#favorite-link").html();
		if (Javascript.mvc.isNotEmpty(link)) {
			String desc;
			// The description comes from the active filter's name when there is one, otherwise
			// from the #favorite-desc markup.
			if (Javascript.mvc.isValid(Javascript.mvc.filter) && Javascript.mvc.isNotEmpty(Javascript.mvc.filter.filterName)) {
				desc = Javascript.mvc.filter.filterName;
			} else {
				desc = jQuery.Methods.j$("#favorite-desc").html();
			}
			jQuery.Methods.j$("#favorite-form #favorite-desc").val(desc);
			jQuery.Methods.j$("#favorite-form #favorite-first").attr("checked", false);
			// The all-users box starts checked only for a global filter.
			boolean allUsers = Javascript.mvc.isValid(Javascript.mvc.filter) ? Javascript.mvc.filter.filterGlobal : false;
			jQuery.Methods.j$("#favorite-form #favorite-user").attr("checked", allUsers);
			jQuery.Methods.j$("#favorite-form #favorite-module").attr("checked", false);			
		}
	}
	
	static void onAddFavorites(jQuery.Event event) {
		// Edit mode is left first so the entries are links again before a new one is added.
		if (jQuery.Methods.j$("#favorites .fav-buttons").is(".edit")) {
			onFavoritesEditMode();
		}
		String link = jQuery.Methods.j$("#favorite-link").html();
		if (Javascript.mvc.isValid(link) && link != "") {
			doAddToFavorites(link);
		}
		jQuery.Methods.j$("#favorite-form").modal("hide");
		event.preventDefault();
	} 
	static void doAddToFavorites(String link) {
		// The !! forces the checkbox value to a boolean; note _user is inverted, so a checked
		// all-users box yields _user false.
		final boolean _first = !!Javascript.$("favorite-first").checked;
		final boolean _user = !Javascript.$("favorite-user").checked;
		final boolean _global = !!Javascript.$("favorite-module").checked;
		final String _name = (String) jQuery.Methods.j$("#favorite-form #favorite-desc").val();
		// With an active filter the favorite is added only after the grid saves it: the curried
		// call is kept in _addToFavorites so it can be unregistered afterwards.
		if (Javascript.mvc.isValid(Javascript.mvc.filter) && Javascript.mvc.filter.filterActive) {
			_addToFavorites = addToFavorites.curry(link, _first, _user, _global, _name);
			Javascript.mvc.filter.grid.register("after:save-filter", _addToFavorites);
			Javascript.mvc.filter.grid.saveFilter(_name);
			Javascript.mvc.filter.filterName = _name;
		} else {
			addToFavorites(link, _first, _user, _global, _name);
		}
	}
	static void addToFavorites(String link, boolean _first, boolean _user, boolean _global, String _name) {
		if (Javascript.mvc.isNotEmpty(_name)) {
			// The module sent is namespace-qualified, e.g. namespace "crm" and module "orders"
			// give "crm/orders".
			Javascript.mvc.addToFavorites(link, _name, _first, (Javascript.mvc.namespace != "" ? Javascript.mvc.namespace + "/" : "") + Javascript.mvc.module, _global, _user, new Function() { void run() {
				// The new entry is the last child, so its icons get the click handlers that
				// initFavorites bound only to existing entries.
				jQuery.Methods.j$("#favorites > div:last-child .icon-pencil").click(BasePage.onFavoriteStartEdit);
				jQuery.Methods.j$("#favorites > div:last-child .icon-remove").click(BasePage.onFavoriteRemove);	
			} });			
		}
		// Removes the one-shot listener registered in doAddToFavorites once it has run.
		if (Javascript.mvc.isValid(Javascript.mvc.filter) && Javascript.mvc.isValid(_addToFavorites)) {
			Javascript.mvc.filter.grid.unregister("after:save-filter", _addToFavorites);
			_addToFavorites = null;
		}
	}
	static void onNavSwitch(jQuery.Event event) {
		// Toggles between showing the content with only the switch item, and hiding the content to
		// show every nav item.
		if (jQuery.Methods.j$("#nav-switch").is(".on")) {
			jQuery.Methods.j$("#nav-switch").removeClass("on");
			jQuery.Methods.j$("#content").show();
			jQuery.Methods.j$("#nav li:not(.switch)").hide();
		} else {
			jQuery.Methods.j$("#nav-switch").addClass("on");
			jQuery.Methods.j$("#content").hide();
			jQuery.Methods.j$("#nav li").show();
		}
		event.preventDefault();
	}
	static void onFavoritesEditMode() {
		// In edit mode links become spans holding the URL in data-href, so a click does not
		// navigate; leaving edit mode rebuilds the anchors. Both directions escape URL and label.
		jQuery.Methods.j$("#favorites .fav-buttons").toggleClass("edit");
		if (jQuery.Methods.j$("#favorites .fav-buttons").is(".edit")) {
			jQuery.Methods.j$("#favorites > div > a").replaceWith(new Function() {
				String run() { return "<span data-href='" + BasePage.escapeHtml(jQuery.Methods.j$(this).attr("href")) + "'>" + BasePage.escapeHtml(jQuery.Methods.j$(this).contents().text()) + "</span>"; 
			}});
			Javascript.mvc.events.fire("favorites-start");
		} else {
			jQuery.Methods.j$("#favorites span").replaceWith(new Function() {
				String run() { return "<a href='" + BasePage.escapeHtml(jQuery.Methods.j$(this).attr("data-href")) + "'>" + BasePage.escapeHtml(jQuery.Methods.j$(this).contents().text()) + "</a>"; 
			}});
			Javascript.mvc.events.fire("favorites-stop");
		}		
	}
	static void onFavoriteStartEdit(jQuery.Event event) {
		// If the label is still a span it becomes a text input; if it is already an input, the
		// click blurs it, which saves the edit.
		if (jQuery.Methods.j$(event.target).parent().next("span").size() > 0) {
			jQuery.Methods.j$(event.target).parent().next("span").replaceWith(new Function() { String run() { 
				return "<input type='text' data-href='" + BasePage.escapeHtml(jQuery.Methods.j$(this).attr("data-href")) + "' value='" + BasePage.escapeHtml(jQuery.Methods.j$(this).contents().text()) + "' />"; }});			
			Javascript.mvc.kph.onKey(KPH.ENTER_KEYCODE, Javascript.mvc.events.fire.bind(Javascript.mvc.events, "favorites-start"), true);
			// Blur saves through onFavoriteStopEdit, and keypress lets Enter or Escape end
			// editing.
			jQuery.Methods.j$(event.target).parent().next("input").blur(onFavoriteStopEdit).keypress(onFavoriteEditor).focus();
		} else {
			jQuery.Methods.j$(event.target).parent().next("input").blur();
		}
	}
	static void onFavoriteEditor(jQuery.Event event) {		   
		// Enter and Escape both end editing through blur, which saves. The keypress
		// handler is removed first so it does not run again.
		if (event.keyCode == KPH.ENTER_KEYCODE || event.keyCode == KPH.ESC_KEYCODE) {
			jQuery.Methods.j$(event.target).off("keypress").blur();
			event.stopPropagation();
		}
	}
	static void onFavoriteStopEdit(jQuery.Event event) {
		// The favorite id is taken from the enclosing favorites entry before the input is
		// replaced.
		final String favId = jQuery.Methods.j$(event.target).parents("#favorites > div").attr("id");
		jQuery.Methods.j$(event.target).replaceWith(new Function() { String run() {
			final String newLabel = (String) jQuery.Methods.j$(this).val();
		    // The rename is sent from inside the replacement callback, using the input's current
		    // value as the new label.
		    Javascript.mvc.renameFavorite(favId, newLabel);
			return "<span data-href='" + BasePage.escapeHtml(jQuery.Methods.j$(this).attr("data-href")) + "'>" + BasePage.escapeHtml(newLabel) + "</span>";
		}});
	}
	private static String escapeHtml(String s) {
		// A null input is returned unchanged; otherwise each of the five characters is replaced,
		// e.g. "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
		if (s == null) return s;
		String out = "";
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&') out += "&amp;";
			else if (c == '<') out += "&lt;";
			else if (c == '>') out += "&gt;";
			else if (c == '"') out += "&quot;";
			else if (c == '\'') out += "&#39;";
			else out += c;
		}
		return out;
	}
	/**
	 * Called by the sortable after a drop; the neighbours' ids are passed with the next one before
	 * the previous one.
	 */
	static void onFavoriteMove(jQuery.Event event, jQuery.Event.UI ui) {
		String favId = ui.item.attr("id");
		String prevId = ui.item.prev().attr("id");
		String nextId = ui.item.next().attr("id");
		Javascript.mvc.moveFavorite(favId, nextId, prevId);
	}
	static void onFavoriteRemove(jQuery.Event event) {
		String favId = jQuery.Methods.j$(event.target).parents("#favorites > div").attr("id");
		// The server call is made first, then the entry with that id is removed from the page.
		Javascript.mvc.removeFavorite(favId);
		Javascript.$(favId).remove();
	}
	
	
/***************************************
 *			PAGE OPERATION API
 ***************************************/
	
	public Function init, onError;
	/**
	 * Callback members bound to this when passed on, as in init, invokeAction and initEvents.
	 */
	protected Function onInit, onLeave, onInvokeAction;
	private Function activatePanel;
	
	@Override
	public Element getElement() {
		return element;
	}
	@Override
	public V getView() {
		return view;
	}
	@Override
	@SuppressWarnings("unchecked")
	public void setView(V v) {
		view = v;		
	}

	@Override
	public void invokeAction(String actionName, Object[] params) {
		// start(false) leaves the UI unsuspended during the call.
		start(false);
		Javascript.debugPrint("invokeAction(" + actionName + ")");
		// Handlers of the action's event get the params before the context is called.
		fire(actionName, params);
		// The curried context call supplies name and params; the bound onInvokeAction receives the
		// same two plus the result.
		Synced.run(
			context.invokeAction.curry(actionName, params), 
			onInvokeAction.bind(this, actionName, params),
			synced);
	}		
	@SuppressWarnings("unused")
	protected void onInvokeAction(String actionName, Object[] params, ActionResult result) {
		// Messages are shown before "after:" handlers run, and finish comes last so handlers still
		// see the page running.
		onResult(result);
		fire("after:" + actionName, params, result);
		Javascript.debugPrint("onInvokeAction(" + actionName + "): ");
		finish();
	}	
	@Override
	public void getEnumLabels(String property, Function handler) {
		context.getEnumLabels(property, handler);	
	}
	@Override
	public void getFilteredEnumLabels(String property, String query, Function handler) {
		context.getFilteredEnumLabels(property, query, handler);
	}
	@Override
	public String[] autocomplete(String query, Object opts) {
		return context.autocomplete(query, opts);
	}
	@Override
	public void activate() {
		if (element != null) {
			element.show();
			Element panel = element.down(".panel");
			if (panel != null) {
				// "panel-last" marks the active panel; suspend removes it and isActive checks for
				// it.
				panel.addClassName("panel-last");				
			}
		}
		if (view != null) {
			view.show();
		}
		fire("activate");
	}
	@Override
	public void suspend() {
		fire("suspend");
		if (element != null) {
			Element panel = element.down(".panel");
			if (panel != null) {
				panel.removeClassName("panel-last");				
			}
		}
	}
	@Override
	public boolean isActive() {
		if (element != null && element.visible()) {
			Element panel = element.down(".panel");
			// Active means the root is visible and its first panel carries "panel-last".
			return panel != null && panel.hasClassName("panel-last");
		} else {
			return false;
		}
	}	
	
	private boolean activatePanel(jQuery.Event event) {
		if (element != null && element.visible()) {
			Element panel = element.down(".panel");
			// The click target is walked up to its enclosing panel, so a click inside an already
			// active panel does not reopen this page.
			Element target = event.element() != null ? Style.upto(event.element(), ".panel") : null;			
			if (panel != null && !panel.hasClassName("panel-last") && (target == null || !target.hasClassName("panel-last"))) {
				PanelManager.openPanel(this);
			}
		}
		// Always returns true, whether or not a panel was opened.
		return true;
	}
	
	@Override
	public void show() {
		element.show();
	}
	@Override
	public void hide() {
		element.hide();
	}
	@Override
	public boolean isVisible() {
		return element.visible();
	}
	
	protected void onResult(ActionResult result) {
		// An invalid result leaves messages as they are; a valid one without messages clears them
		// all.
		if (Javascript.mvc.isValid(result)) {
			if (!Underscore.U_.isUndefined(result.messages)) {
				Messages.showMessages(result.messages);
			} else {
				Messages.clearAllMessages();
			}
		}
	}
	
	public void unsync() {
		// Only affects later Synced.run calls in finish and invokeAction.
		this.synced = false;
	}

}
