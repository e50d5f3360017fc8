/*
 * Drives one page of the client-side MVC layer: it builds the page's context path, keeps a private
 * event bus, and runs a start, finish and abort cycle around server actions while toggling a
 * "loading" class on the page element. init() must run first. It wires the page events, then hands
 * the bound onInit to the context, and the cycle methods do nothing until that callback has run.
 * An action goes from invokeAction through the context to onInvokeAction, which shows the result
 * messages and ends the run. A static group of jQuery handlers, wired by initFavorites, manages
 * the shared favorites list and the navigation switch apart from any page instance.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.components.util.EventBus;
import cz.drabevex.mvc.components.util.EventHandlers;
import cz.drabevex.mvc.components.util.Messages;
import cz.drabevex.mvc.components.util.Options;
import cz.drabevex.mvc.components.util.PanelManager;
import cz.drabevex.mvc.components.util.Style;
import cz.drabevex.mvc.components.util.Synced;
import cz.drabevex.mvc.js.Javascript;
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

@SuppressWarnings( "unused" )
public class BasePage <
PG extends PageOperation< PG, V >,
Ctx extends PageContext,
V extends ViewOperation,
Opt extends PageOptions
>
    extends JSObject implements PageOperation< PG, V >
{
    /**
     * Options are filled only in onInit, so they stay unset until the context's init callback has
     * run.
     */
    protected Ctx context;
    protected Opt options;
    
    protected V view;
    
    /**
     * Page root element: initEvents reads its id, and the loading, panel and visibility methods
     * work on it, so it must be set by the time init() calls initEvents, which runs right after
     * the initDOM hook.
     */
    protected Element element;
    protected String module;
    protected String path;
    
    private EventBus events;

    public Function init;
    /**
     * Function-typed fields named like methods are what the code binds and passes as callbacks, as
     * in onInit.bind( this ) inside init().
     */
    protected Function onInit;
    protected Function onLeave;

    /**
     * The context path is the global base path plus the namespace: basePath "/app" and namespace
     * "admin" give "/app/admin", while an empty namespace leaves "/app". The static
     * eventsInitialized flag lets only the first page built install the document-wide delegated
     * handlers.
     */
    public BasePage( Ctx _context, String _module )
    {
        module = _module;
        context = _context;

        path = Javascript.mvc.basePath;
        if( Javascript.mvc.namespace != "" ) {
            path += "/" + Javascript.mvc.namespace;
        }

        events = EventBus.create();

        initialized = false;

        if( !eventsInitialized ) {
            initPageEvents();
            eventsInitialized = true;
        }
    }

    /**
     * The order matters. The UI is marked suspended first so that the activateUI in onInit later
     * clears the loading state. Listeners on "init" see the page before its DOM is built, and the
     * context gets the bound onInit only once DOM and events are ready. "loading" is added
     * explicitly here because suspendUI skips the class while the element is absent or hidden.
     */
    public BasePage init()
    {
        Javascript.hideLoadingDiv();
        suspendUI();

        fire( "init", this );
        
        initDOM();
        initEvents();

        this.element.addClassName( "loading" );
        context.init( onInit.bind( this ) );
        return this;
    }
    
    protected void initEvents()
    {
        // The page's own "up" event triggers onLeave.
        register( "up", onLeave.bind( this ) );

        // Any click inside this page's panel content or action bar, except on disabled elements,
        // runs activatePanel. With element id "p1" the selector begins "#p1 > .panel >
        // .panel-inner *:not(.disabled)". The anonymous object carries the selector and the
        // handler as fields for delegate.
        Javascript.document.delegate( "click", new Object() {
            String selector = "#" + BasePage.this.element.id + " > .panel > .panel-inner *:not(.disabled), #" + BasePage.this.element.id + " > .panel > .action-bar *:not(.disabled)";
            Function handler = BasePage.this.activatePanel.bind( BasePage.this );
        });
    }

    protected void initDOM()
    {
    }


    public void addComponent( ElementOperation component )
    {
        // Appends under the page element, so the page element must already be set.
        getElement().appendChild( component.getElement() );
    }

    /**
     * Callback from context.init. The options pass through Options.safe before they are stored.
     * Setting initialized here unlocks start, finish and abort, and the loading state set in init
     * is lifted at the end.
     */
    protected void onInit( Opt opts )
    {
        options = (Opt) Options.safe(opts);
        initialized = true;
        
        fire( "after:init" );
        Javascript.enableReverseAjax();
        activateUI();
    }
    
    protected void onLeave()
    {
        Javascript.debugPrint( "onLeave: " + element.id );
        // The text of the "navigation-parent-link" element becomes the new location; when the
        // element is missing or empty the page stays where it is.
        Element parentLink = Javascript.$( "navigation-parent-link" );
        if( parentLink != null && parentLink.innerHTML != "" ) {
            Javascript.window.location = jQuery.Methods.j$( "#navigation-parent-link" ).text();
        }
    }

    public String getContextPath()
    {
        return path;
    }

    public String getModule()
    {
        return module;
    }

    public PG getPage()
    {
        return (PG) this;
    }
    
    
// *************************************************************************************************
// * Event management                                                                              *
// *************************************************************************************************
    
    public void register( String eventName, Function handler )
    {
        events.observe( eventName, handler );
    }

    public void unregister( String eventName, Function handler )
    {
        events.remove( eventName, handler );
    }

    public void fire( String eventName, Object ... eventData )
    {
        // Each fired event name is logged, prefixed with the module name from toString(), only
        // when the EVENTS debug channel is enabled.
        if( Javascript.mvc.isDebugEnabled( "EVENTS" ) ) {
            Javascript.mvc.debug( "EVENTS", toString() + ": fire '" + eventName + "'" );
        }
        // pass on everything but the event name
        events.fire( eventName, Javascript.___5( Javascript.$A( Javascript.arguments ).slice( 1 ) ) );
    }

    public String toString()
    {
        // The module name serves as the page's label in the event debug output.
        return module;
    }


// *************************************************************************************************
// * Page interactions management                                                                  *
// *************************************************************************************************

    private boolean initialized = false;
    /**
     * Action-cycle flags. running spans from start to finish or abort. stopping and aborting are
     * true only while finish or abort fire their events and run their hooks, which blocks re-entry
     * from handlers. suspended records that the loading state must still be lifted.
     */
    private boolean running = false;
    private boolean stopping = false;
    private boolean aborting = false;
    private boolean suspended = false;
    
    /**
     * Does nothing before onInit. A run still in progress is aborted first, so its abort handlers
     * run before the new start. If that abort is refused because a finish or abort is already
     * under way, running stays true and the new start is dropped. The stopping and aborting flags
     * are cleared either way.
     */
    protected final void start( boolean suspend )
    {
        if( !initialized ) return;

        if( running ) abort();
        aborting = false;
        stopping = false;
        
        if( !running ) {
            running = true;
            if( suspend ) suspendUI();
            doStart();
            fire( "start" );
        }
    }
    
    /**
     * Ends the current run once. The guard skips it when no run is active or when it is called
     * again from a finish or abort handler. Exceptions from the handlers or from doFinish go to
     * Javascript.handleException, and the flags are still reset. The loading state is lifted even
     * when no run was active.
     */
    protected final void finish()
    {
        if( !initialized ) return;

        if( running && !aborting && !stopping ) {
            try {
                stopping = true;
                fire( "finish" );
                doFinish();
            }
            catch( Exception e ) { Javascript.handleException( e ); }
            aborting = false;
            stopping = false;
            running = false;
        }
        activateUI();
    }
    
    /**
     * Uses the same guard, exception handling and flag reset as finish, but fires "abort" and
     * calls doAbort instead.
     */
    public final void abort()
    {
        if( !initialized ) return;
        
        if( running && !aborting && !stopping ) {
            try {
                aborting = true;
                fire( "abort" );
                doAbort();
            }
            catch( Exception e ) { Javascript.handleException( e ); }
            aborting = false;
            stopping = false;
            running = false;
        }
        activateUI();
    }
    
    public boolean isRunning()
    {
        return running;
    }
    
    /**
     * Hooks that subclasses fill in; start, abort and finish call them inside their guarded
     * sections.
     */
    protected void doStart()
    {
    }
    
    protected void doAbort()
    {
    }
    
    protected void doFinish()
    {
    }

    /**
     * The class is added only to a present, visible element, but suspended is set in every case,
     * so activateUI removes the class later anyway.
     */
    private final void suspendUI()
    {
        if( this.element != null && this.element.visible() ) {
            this.element.addClassName( "loading" );
        }
        suspended = true;
    }
    
    private final void activateUI()
    {
        // Removes "loading" once per suspension, and does nothing when the UI was not suspended.
        if( suspended ) {
            this.element.removeClassName( "loading" );
            suspended = false;
        }
    }


// *************************************************************************************************
// * Event management                                                                              *
// *************************************************************************************************

    private static boolean eventsInitialized = false;

    /**
     * Static Function-typed fields named like the favorites handlers below; the bare names passed
     * to the jQuery wiring, such as onFavoriteRemove, refer to these fields.
     */
    static Function iniFavoritesForm;
    static Function onAddFavorites;
    static Function doAddToFavorites;
    static Function _addToFavorites;
    static Function addToFavorites;
    static Function onNavSwitch;
    static Function onFavoritesEditMode;
    static Function onFavoriteStartEdit;
    static Function onFavoriteEditor;
    static Function onFavoriteStopEdit;
    static Function onFavoriteMove;
    static Function onFavoriteRemove;

    /**
     * Bound with the action name and params in invokeAction and used as the completion callback.
     */
    public Function onInvokeAction;
    
    /**
     * Bound in initEvents as the panel click handler.
     */
    private Function activatePanel;

    /**
     * Installs four document-level delegated handlers shared by all pages. Clicks on action
     * elements go to EventHandlers.onClickAction, and mouseovers on autofocus elements go to
     * onAutofocus. Clicks and mouseovers matched by the selector built from "loading", the class
     * that init and suspendUI set, go to EventHandlers.stopEvent.
     */
    protected final void initPageEvents()
    {
        Javascript.document.delegate( "click", new Object() {
            String selector = Style.nestedSelector( "action-element" );
            Function handler = EventHandlers.onClickAction;
        });

        Javascript.document.delegate( "click", new Object() {
            String selector = Style.nestedSelector( "loading" );
            Function handler = EventHandlers.stopEvent;
        });
        
        Javascript.document.delegate( "mouseover", new Object() {
            String selector = Style.nestedSelector( "autofocus" );
            Function handler = EventHandlers.onAutofocus;
        });

        Javascript.document.delegate( "mouseover", new Object() {
            String selector = Style.nestedSelector( "loading" );
            Function handler = EventHandlers.stopEvent;
        });
    }

    static void initFavorites() {
        // The list is a jQuery UI sortable that reports reorders to onFavoriteMove. The add form
        // is a Bootstrap modal created hidden with keyboard closing off, and its shown event
        // prefills the form through iniFavoritesForm.
        jQuery.Methods.j$("#favorites").sortable(new jQuery.UI.Interactions.Sortable(){{update = BasePage.onFavoriteMove;}}).disableSelection();
        jQuery.Methods.j$("#nav .fav-button-edit .icon-edit").click(onFavoritesEditMode);
        jQuery.Methods.j$("#favorites .icon-pencil").click(onFavoriteStartEdit);
        jQuery.Methods.j$("#favorites .icon-remove").click(onFavoriteRemove);
        jQuery.Methods.j$("#add-favorite").click(onAddFavorites);
        jQuery.Methods.j$("#nav-switch").click(onNavSwitch);
        jQuery.Methods.j$("#favorite-form").modal(new jQuery.UI.Widgets.Modal(){{show=false; keyboard=false;}});
        jQuery.Methods.j$("#favorite-form").on("shown.bs.modal",iniFavoritesForm);
     }

    protected static void iniFavoritesForm(){
        // Runs each time the modal opens. When the page publishes a non-empty #favorite-link, the
        // description input is prefilled from the HTML of #favorite-desc and the three option
        // boxes are cleared, so every opening starts fresh.
        String link = jQuery.Methods.j$("#favorite-link").html();
        if (Javascript.mvc.isValid(link) && link!="") {
            String desc = jQuery.Methods.j$("#favorite-desc").html();
            jQuery.Methods.j$("#favorite-form #favorite-desc").val(desc);
            jQuery.Methods.j$("#favorite-form #favorite-first").attr("checked",false);
            jQuery.Methods.j$("#favorite-form #favorite-user").attr("checked",false);
            jQuery.Methods.j$("#favorite-form #favorite-module").attr("checked",false);
        }
    }

    static void onAddFavorites(jQuery.Event event) {
        // Edit mode is left first, so the list shows links again before a new entry is appended.
        // The modal is hidden and the default action is prevented even when no link is available.
        if (jQuery.Methods.j$("#favorites .fav-buttons").is(".edit")) {
            onFavoritesEditMode();
        }
        String link = jQuery.Methods.j$("#favorite-link").html();
        if (Javascript.mvc.isValid(link) && link!="") {
           doAddToFavorites(link);
        }
        jQuery.Methods.j$("#favorite-form").modal("hide");
        event.preventDefault();
     }

    static void doAddToFavorites(String link) {
        boolean _first = Javascript.$("favorite-first").checked;
        // _user is the negation of the favorite-user box, while the other two flags take their
        // boxes as they are.
        boolean _user = !Javascript.$("favorite-user").checked;
        boolean _global = Javascript.$("favorite-module").checked;
        String _name = (String) jQuery.Methods.j$("#favorite-form #favorite-desc").val();

        // an active filter has to be saved first, the favorite is added afterwards
        if (Javascript.mvc.isValid(Javascript.mvc.filter) && Javascript.mvc.filter.filterActive) {
            // The curried call is kept in _addToFavorites so that addToFavorites can remove
            // exactly this listener after it has fired once.
            _addToFavorites = addToFavorites.curry(link,_first,_user,_global,_name);
            Javascript.mvc.filter.grid.register("after:save-filter",_addToFavorites);
            Javascript.mvc.filter.grid.saveFilter(_name);
        } else {
            addToFavorites(link,_first,_user,_global,_name);
        }
     }

    static void addToFavorites(String link, boolean _first, boolean _user, boolean _global, String _name) {
        // Empty names are skipped. The module path is qualified by namespace: namespace "admin"
        // and module "orders" give "admin/orders", and an empty namespace gives "orders". The
        // callback binds edit and remove handlers to the entry appended last, because
        // initFavorites bound only the entries present when it ran.
        if (_name!="") {
            Javascript.mvc.addToFavorites(link,_name,_first,(Javascript.mvc.namespace != "" ? Javascript.mvc.namespace + "/": "") + Javascript.mvc.module,_global,_user,
                new Function(){
                    void run(){
                        jQuery.Methods.j$("#favorites > div:last-child .icon-pencil").click(onFavoriteStartEdit);
                        jQuery.Methods.j$("#favorites > div:last-child .icon-remove").click(onFavoriteRemove);
                    }
                }
            );
        }
        // Clears the one-shot save-filter listener. This step also runs when the name was empty,
        // so a pending listener never stays registered.
        if (Javascript.mvc.isValid(Javascript.mvc.filter) && Javascript.mvc.isValid(_addToFavorites)) {
            Javascript.mvc.filter.grid.unregister("after:save-filter",_addToFavorites);
            _addToFavorites = null;
        }
     }

    static void onNavSwitch(jQuery.Event event) {
        // Toggles the "on" class; while it is on, the navigation items and the content area are
        // hidden.
        if (jQuery.Methods.j$("#nav-switch").is(".on")) {
            jQuery.Methods.j$("#nav-switch").removeClass("on");
            jQuery.Methods.j$("#nav li, #content").show();
        } else {
            jQuery.Methods.j$("#nav-switch").addClass("on");
            jQuery.Methods.j$("#nav li, #content").hide();
        }
        event.preventDefault();
    }


    static void onFavoritesEditMode() {
        // In edit mode each favorite link becomes a span that keeps its target in data-href, so
        // clicks no longer navigate, and leaving edit mode swaps the spans back. The href and the
        // text are escaped because they are rebuilt as HTML strings. The matching favorites-start
        // or favorites-stop event goes to the global mvc event bus.
        jQuery.Methods.j$("#favorites .fav-buttons").toggleClass("edit");
        if (jQuery.Methods.j$("#favorites .fav-buttons").is(".edit")) {
            jQuery.Methods.j$("#favorites > div > a").replaceWith(new Function(){
                    String run(){
                        return "<span data-href='"+escapeHtml(jQuery.Methods.j$(this).attr("href"))+"'>" + escapeHtml(jQuery.Methods.j$(this).contents().text()) + "</span>";
                    }
                }
            );
            Javascript.mvc.events.fire("favorites-start");
        } else {
            jQuery.Methods.j$("#favorites span").replaceWith(new Function(){
                    String run(){
                        return "<a href='" + escapeHtml(jQuery.Methods.j$(this).attr("data-href")) + "'>" + escapeHtml(jQuery.Methods.j$(this).contents().text()) + "</span>";
                    }
                }
            );
            Javascript.mvc.events.fire("favorites-stop");
        }
    }


    static void onFavoriteStartEdit(jQuery.Event event) {
        // A span next to the clicked icon means the entry is not yet being edited. It becomes a
        // focused text input that holds the same data-href and label and has blur and keypress
        // handlers. Otherwise the entry is already an input, and blurring it commits the edit
        // through onFavoriteStopEdit.
        if (jQuery.Methods.j$(event.target).parent().next("span").size() > 0) {
            jQuery.Methods.j$(event.target).parent().next("span").replaceWith(new Function(){
                    String run(){
                        return "<input type='text' data-href='" + escapeHtml(jQuery.Methods.j$(this).attr("data-href")) + "' value='" + escapeHtml(jQuery.Methods.j$(this).contents().text()) +"' />";
                    }
                }
            );
            Javascript.mvc.kph.onKey(13,Javascript.mvc.events.fire.bind(Javascript.mvc.events,"favorites-start"),true);
            jQuery.Methods.j$(event.target).parent().next("input")
                .blur(onFavoriteStopEdit)
                .keypress(onFavoriteEditor)
                        .focus();
        } else {
            jQuery.Methods.j$(event.target).parent().next("input").blur();
        }
    }

    // Enter or Escape ends the editing
    static void onFavoriteEditor(jQuery.Event event) {
        if ((event.keyCode == 13) || (event.keyCode == 27)) {
            // Removing the keypress handler before blur keeps further keys from reaching it. The
            // blur then commits the current value, so Escape saves just as Enter does.
            jQuery.Methods.j$(event.target).off("keypress").blur();
            event.stopPropagation();
        }
    }

    static void onFavoriteStopEdit(jQuery.Event event) {
        // Commits an edit. The favorite's id comes from its container under #favorites, the typed
        // value goes to renameFavorite unescaped, and the input is replaced by an escaped span.
        // The rename runs even when the label did not change.
        String favId = jQuery.Methods.j$(event.target).parents("#favorites > div").attr("id");
        jQuery.Methods.j$(event.target).replaceWith(new Function(){
                String run(){
                    String newLabel = (String) jQuery.Methods.j$(this).val();
                    Javascript.mvc.renameFavorite(favId,newLabel); 
                    return "<span data-href='" + escapeHtml(jQuery.Methods.j$(this).attr("data-href")) + "'>" + escapeHtml(newLabel) +"</span>";
                }
            }
        );
    }

    /**
     * The ampersand is replaced first so the entities made by the later steps are not escaped
     * again: "a<b" becomes "a&lt;b", not "a&amp;lt;b". A null input is returned as it is.
     */
    private static String escapeHtml(String s) {
        if (s == null) return s;
        return s.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /**
     * Sortable update handler. It sends the moved entry's id with the ids of its new neighbours,
     * the next one before the previous one. At either end of the list the id of the missing
     * neighbour is undefined.
     */
    static void onFavoriteMove(jQuery.Event event, jQuery.Event.UI ui) {
        String favId = ui.item.attr("id");
        String prevId = ui.item.prev().attr("id");
        String nextId = ui.item.next().attr("id");
        Javascript.mvc.moveFavorite(favId,nextId,prevId);
    }

    static void onFavoriteRemove(jQuery.Event event) {
        String favId = jQuery.Methods.j$(event.target).parents("#favorites > div").attr("id");
        // The removal is sent first, then the entry's element is deleted by its id.
        Javascript.mvc.removeFavorite(favId);
        Javascript.$(favId).remove();
    }


// *************************************************************************************************
// * View binding                                                                                  *
// *************************************************************************************************

    public Element getElement()
    {
        return element;
    }

    public V getView()
    {
        return view;
    }

    public void setView( V v )
    {
        view = v;
    }


// *************************************************************************************************
// * Actions & stuff                                                                               *
// *************************************************************************************************

    public void invokeAction( String actionName, Object[] params )
    {
        // Begins a run without the loading state and aborts any run still active. Listeners on the
        // action name see the params before the context call is made. Synced.run gets the curried
        // context call and the bound onInvokeAction as its completion.
        start( false );
        
        fire( actionName, params );
        Synced.run(
                context.invokeAction.curry(actionName,params),
                onInvokeAction.bind(this,actionName,params));
    }

    /**
     * Completion path of invokeAction. Messages come first, then "after:" plus the action name
     * fires with the params and the result ("save" fires "after:save"), and finish ends the run.
     */
    public void onInvokeAction( String actionName, Object[] params, ActionResult result )
    {
        onResult( result );
        fire( "after:" + actionName, params, result );
        finish();
    }

    public void getEnumLabels( String property, Function handler )
    {
        // Enum lookups and autocomplete go straight to the context.
        context.getEnumLabels( property, handler );
    }

    public void getFilteredEnumLabels( String property, String query, Function handler )
    {
        context.getFilteredEnumLabels( property, query, handler );
    }

    public String[] autocomplete( String query, Object opts )
    {
        return context.autocomplete( query, opts );
    }


// *************************************************************************************************
// * Waves management, etc                                                                         *
// *************************************************************************************************
    
    public void activate()
    {
        // Shows the page and marks its first .panel as "panel-last", the mark that isActive and
        // activatePanel test. The view is shown too when it is set.
        if( this.element != null ) {
            this.element.show();
            Element panel = this.element.down( ".panel" );
            if( panel != null ) {
                panel.addClassName( "panel-last" );
            }
        }
        if( view != null ) {
            view.show();
        }
        fire( "activate" );
    }

    public void suspend()
    {
        // The event goes out before the panel loses "panel-last", so listeners still see the page
        // as active.
        fire( "suspend" );
        if( this.element != null ) {
            Element panel = this.element.down( ".panel" );
            if( panel != null ) {
                panel.removeClassName( "panel-last" );
            }
        }
    }

    public boolean isActive()
    {
        if( this.element != null && this.element.visible() ) {
            Element panel = this.element.down( ".panel" );
            return panel != null && panel.hasClassName( "panel-last" );
        }
        return false;
    }
    
    /**
     * Click handler from initEvents. A click inside a visible page whose panel is not marked last
     * asks PanelManager to open this page's panel. It returns true in every case.
     */
    private boolean activatePanel()
    {
        if( this.element != null && this.element.visible() ) {
            Element panel = this.element.down( ".panel" );
            if( panel != null && !panel.hasClassName( "panel-last" ) ) {
                PanelManager.openPanel( this );
            }
        }
        return true;
    }

    
// *************************************************************************************************
// * Visibility                                                                                    *
// *************************************************************************************************

    public void show()
    {
        // show, hide and isVisible assume the element is set.
        this.element.show();
    }
    
    public void hide()
    {
        this.element.hide();
    }

    public boolean isVisible()
    {
        return this.element.visible();
    }
        
    
// *************************************************************************************************
// * Utility & convenience stuff                                                                   *
// *************************************************************************************************

    protected void onResult( ActionResult result )
    {
        // A result with messages shows them, and a valid result without them clears all messages.
        // An invalid result leaves the messages as they are.
        if( Javascript.mvc.isValid( result ) ) {
            if( !Underscore.__.isUndefined( result.messages ) ) {
                Messages.showMessages( result.messages );
            }
            else {
                Messages.clearAllMessages();
            }
        }
    }
    
}
