/*
 * Runs a nested form panel inside a parent page, editing a bean either through the parent's form
 * (as a whole, a nested property, or one entry-table row) or, in remote mode, through its own
 * FormPage built from a bean context. The constructor picks the mode and builds the page, doInit
 * hooks the source grid's row selection to selectEntry and onLeaveForm, and onRemoteInit wires the
 * panel's events once the page exists. Calls to register and setView made before that point are
 * queued in a one-shot callback list and replayed when onRemoteInit fires it. The running flag set
 * by start and cleared by finish keeps save and leave handlers from overlapping. Most
 * BeanPageOperation calls are forwarded to the parent form, with property paths rewritten by
 * nestedPoperty.
 */
package cz.drabevex.mvc.components.page;

import static cz.drabevex.mvc.client.TagUtils.addAttribute;
import static cz.drabevex.mvc.client.TagUtils.addAttributeIfPresent;
import static cz.drabevex.mvc.js.Javascript.*;
import static cz.drabevex.mvc.js.ecma.JSObject.toJSON;

import cz.drabevex.mvc.components.BaseElement;
import cz.drabevex.mvc.components.fields.EntryTableElement;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.EventHandlers;
import cz.drabevex.mvc.components.util.Messages;
import cz.drabevex.mvc.components.util.PanelManager;
import cz.drabevex.mvc.components.util.Tests;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.ElementOperation;
import cz.drabevex.mvc.js.api.FormFieldOperation;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.options.ComponentOptions;
import cz.drabevex.mvc.js.context.ActionResult;
import cz.drabevex.mvc.js.context.BeanContext;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class FormPageInner extends BaseElement<BeanPageOperation,ComponentOptions> implements BeanPageOperation
{
	protected String module;
	
	/**
	 * When set, the panel edits this nested property of the parent form, and nestedPoperty
	 * prefixes property paths with it.
	 */
	protected String property;
	
	/**
	 * Name of the entry-table view whose rows this panel edits; getModule requires module to be
	 * set alongside it.
	 */
	protected String entryTable;
	
	protected String path;
	
	protected boolean remote = false;
	
	protected boolean loadDef = false;
	
	/**
	 * Set when the bean context was missing at construction, so doInit loads it through
	 * mvc.withContext before the page is initialized.
	 */
	protected boolean loadCtx = false;
	
	/**
	 * Set by onSaveForm for save-and-create; onAfterAddEntryTableRow consumes it to start a new
	 * bean instead of closing.
	 */
	protected boolean createAfterSave = false;
	
	/**
	 * Row being edited, or -1 for none or a new entry; selection sets it and most completion
	 * handlers reset it.
	 */
	protected int currentRow = -1;
	
	/**
	 * Target of most forwarded calls: the parent page registered under its module plus "Bean" in
	 * inner mode, or the FormPage built in initRemotePage in remote mode.
	 */
	protected BeanPageOperation form;

	protected FormViewOperation view;

	private ComponentOperation parent;
	
	private jQuery.Callbacks callbacks;
	
	protected Function initRemotePage;

	protected Function onRemoteInit;
	
	private Function doRegister;
	
	protected Function onClearForm;
	
	protected Function onCreateEntry;
	
	protected Function onInvokeAction;
	
	protected Function onAfterInvokeAction;
	
	protected Function onCreateBean;
	
	protected Function onCopyForm;
	
	protected Function onAfterClearEntryForm;
	
	protected Function onAfterPopulateEntryRow;
	
	protected Function onAfterAddEntryTableRow;
	
	protected Function onLeaveForm;
	
	protected Function onCloseForm;
	
	protected Function onSaveForm;
	
	protected Function onDeleteForm;
	
	protected Function selectEntry;
	
	public FormPageInner(){}

	public FormPageInner(ComponentOperation _parent, ComponentOptions opts)
	{
		super(null, opts);
		
		parent = _parent;
		// Because && binds tighter than ||, the page is remote if flagged, or if it has neither
		// entryTable nor property and a bean context for its module already exists, e.g. module
		// "order" with mvc.getContext("orderBean") non-null.
		remote = remote || !mvc.isValid(entryTable) && !mvc.isValid(property) && mvc.getContext(getModule() + "Bean") != null;
		// "once" lets the list fire only a single time, and "unique" keeps the same callback from
		// being queued twice.
		callbacks = jQuery.jQuery.Callbacks("unique once");
		path = mvc.basePath;
		// Appends the namespace to the base path, e.g. "/app" with namespace "shop" gives
		// "/app/shop".
		if (Javascript.mvc.namespace != "")
		{
			path += "/" + Javascript.mvc.namespace;
		}
		
		// Marks the page busy until doInit calls finish, so save and leave events arriving during
		// setup are ignored.
		start();
		
		if (remote)
		{
			createRemotePage();
		}
		else
		{
			createInnerPage();
		}
	}
	
	protected void createRemotePage()
	{
		debugPrint("remote FormPage for module: " + getModule());
		
		String contextName = getModule() + "Bean";
		BeanContext ctx = (BeanContext) mvc.getContext(contextName);
		
		// Without a context the page is only flagged; doInit then loads the context and calls
		// initRemotePage.
		if (ctx != null)
		{
			initRemotePage(contextName);
		}
		else
		{
			loadCtx = true;
		}
	}
	
	protected void createInnerPage()
	{
		debugPrint("create inner FormPage for module: " + getModule());
		
		String contextName = getModule() + "Bean";
		// The local page runs over a dummy bean context; bean data itself lives in the parent's
		// form fetched next.
		page = new FormPage(Tests.dummyBeanContext(), getModule());
		
		form = (BeanPageOperation) mvc.getPage(parent.getPage().getModule() + "Bean");
		// Only a panel for the whole bean registers under its own context name; property and
		// entry-table panels stay unregistered.
		if (!mvc.isValid(entryTable) && !mvc.isValid(property))
		{
			mvc.registerPage(contextName, page);
		}
	}
	
	protected void initRemotePage(String contextName)
	{
		debugPrint("init remote page: " + contextName);
		
		BeanContext ctx = (BeanContext) mvc.getContext(contextName);
		
		// The FormPage is built once; a second call only reaches the init step below.
		if (mvc.isNotValid(page))
		{
			if (loadDef && loadCtx)
			{
				// Creates the context under its namespaced name, e.g. namespace "shop" gives
				// "shop/orderBean".
				ctx.create((mvc.namespace != "" ? mvc.namespace + "/" : "") + contextName);
			}
			else if (!loadDef)
			{
				// Without a definition to load, the context's init just calls its handler at once.
				ctx.init = new Function()
				{
					void init(Function handler)
					{
						handler.call();
					}
				};
			}
			
			debugPrint("create FormPage: " + getModule());
			
			form = new FormPage(ctx, getModule());
			
			if (!mvc.isValid(entryTable) && !mvc.isValid(property))
			{
				mvc.registerPage(contextName, form);
			}
			
			// onRemoteInit runs only after the FormPage reports after:init, so remote events are
			// wired against a ready page.
			form.register("after:init", onRemoteInit.bind(this));
			
			page = form;
		}
		
		// On the lazy path this is the only place the page is initialized, since doInit skips
		// page.init when loadCtx is set.
		if (loadCtx)
		{
			page.init();
		}
	}
	
	@Override
	protected void validate()
	{	
	}
	
	@Override
	protected void doInit()
	{
		super.doInit();
		
		// The panel stays hidden until a row is selected or a bean is created, both of which open
		// it.
		element.hide();
		
		// The grid whose row selection drives the panel is the entry-table view if one is named,
		// otherwise the parent page.
		if (mvc.isValid(entryTable))
		{
			EntryTableElement grid = (EntryTableElement) $View(entryTable);
			initGridEvents(grid);
		}
		else
		{
			initGridEvents(parent.getPage());
		}
		
		// Ends the busy state begun by start in the constructor.
		finish();
		
		if (loadCtx)
		{
			String contextName = getModule() + "Bean";
			debugPrint("loading context js [2]: " + contextName);
			mvc.withContext(contextName, initRemotePage.bind(this, contextName));
		}
		else
		{
			page.init();
		}
	}
	
	private void initGridEvents(PageOperation grid)
	{
		debugPrint("FormPageInner.initGridEvents");
		// Hooks only a grid of the same module, so selections in a grid of another module leave
		// this panel alone.
		if (grid != null &&
				grid.getView() != null &&
				grid.getModule() == getModule())
		{
			grid.getView().register("select-row", selectEntry.bind(this));
			grid.getView().register("deselect-row", onLeaveForm.bind(this));
		}
	}
	
	@Override
	protected void onInit()
	{
        // Inner pages set up at once; remote pages reach onRemoteInit through their FormPage's
        // after:init event.
        if (!remote)
        {
        	onRemoteInit();
        }
	}
	
	protected void onRemoteInit()
	{
		debugPrint("onRemoteInit: " + getModule());
		
		// Replays queued registrations and setView onto the page; once fired, later register calls
		// go straight through.
		callbacks.fire();
		initEvents();
		PanelManager.closePanel(this);
        // Set before after:init fires so its listeners see the page as initialized.
        initialized = true;
        fire("after:init");
	}
	
	protected void initEvents()
	{
		register("up", onLeaveForm.bind(this));
		register("close-panel", onCloseForm.bind(this));
		
        // Three modes: entry-table row editing, nested-property editing, or a standalone panel
        // tied to the parent page.
        if (mvc.isValid(entryTable))
        {
        	register("create-bean", createBean.bind(this));
        	$View(entryTable).register("create-bean", onCreateEntry.bind(this));
        }
        else if (mvc.isValid(property))
        {
        	// The parent form's "create:<property>" event opens the panel with the new nested
        	// bean.
        	form.register("create:" + property, onCreateBean.bind(this));
        }
        else
        {
	        // With no module of its own, the panel shares the parent's module and also reacts to
	        // the parent page's create-bean.
	        if (mvc.isEmpty(module))
	        {
	        	register("create-bean", onCreateEntry.bind(this));
	        	parent.getPage().register("create-bean", onCreateEntry.bind(this));
	        }
	        register("invoke-action", onInvokeAction.bind(this));
	        parent.getPage().register("invoke-action", onInvokeAction.bind(this));
	        // Re-fires this panel's after:save and after:delete on the parent page.
	        EventHandlers.bubble(this, parent.getPage(), "after:save");
	        EventHandlers.bubble(this, parent.getPage(), "after:delete");
        }
        
        // Clear, copy and delete handlers apply only in entry, property or shared-module mode;
        // save handlers are always wired.
        if (mvc.isValid(entryTable) || mvc.isValid(property) || mvc.isEmpty(module))
        {
	        page.register("after:create", onClearForm.bind(this));
	        page.register("after:copy", onCopyForm.bind(this));
	        page.register("after:delete", onDeleteForm.bind(this));
	    }
	    page.register("after:save", onSaveForm.bind(this, false));
	    // The bound true marks save-and-create, which onSaveForm stores in createAfterSave.
	    page.register("after:save-and-create", onSaveForm.bind(this, true));

	    if (mvc.isValid(entryTable))
	    {
	        // These completion events come from the parent form, which announces them for every
	        // entry table; the handlers filter by name.
	        form.register("after:clear-entry-table-form", onAfterClearEntryForm.bind(this));
	        form.register("after:populate-entry-table-row", onAfterPopulateEntryRow.bind(this));
	        form.register("after:add-entry-table-row", onAfterAddEntryTableRow.bind(this));
	    }
	}
	
	@Override
	public void register(String eventName, Function handler)
	{
		// Listeners stay on this component and are also put on the page, directly or, before the
		// page is ready, through the callback queue.
		super.register(eventName, handler);
		if (callbacks.fired())
		{
			doRegister(eventName, handler);
		} else {
			callbacks.add(doRegister.bind(this, eventName, handler));
		}
	}
	
	private void doRegister(String eventName, Function handler)
	{
		page.register(eventName, handler);
		// In property mode, "set:" events are also hooked on the parent form under the nested
		// path, e.g. property "address" turns "set:city" into "set:address.city".
		if (mvc.isValid(property))
        {	
    		if (eventName.startsWith("set:"))
    		{
        		form.register("set:" + nestedPoperty(eventName.substring(4)), handler);
    		}
    		else if (eventName == "update-data")
    		{
    			form.register(eventName, handler);
    		}
        }
	}
	
	protected void onClearForm(ActionResult result)
	{
		debugPrint("clear entry table form[" + getModule() + "]");
		if (mvc.isValid(form))
		{
			Messages.clearMessages(form.getElement());
		}
		PanelManager.openPanel(this);
		// An entry-table panel lets the parent form clear the row template; otherwise data is
		// shown only when the result asks for a reload.
		if (mvc.isValid(entryTable))
		{
			form.clearEntryTableForm(entryTable);
		}
		else if (mvc.isValid(result) && result.reload)
		{
			getView().setData(result.data);
			getView().focus();
		}
		currentRow = -1;
		createAfterSave = false;
	}
	
	protected void onCreateEntry(String prop)
	{
		if (mvc.isValid(prop))
		{
			// With a property name, only this panel's own property opens it, filled with the
			// parent form's current value of it.
			if (prop == property)
			{
				onCreateBean(form.getProperty(prop));
			}
		}
		else 
		{
			createBean();
		}
	}
	
	protected void onInvokeAction(String actionName, String[] params, String actionModule)
	{
		Function _cb = onAfterInvokeAction.bind(this, actionName);
		// Actions addressed to another module are ignored; unaddressed ones are handled by every
		// panel that receives them.
		if (mvc.isValid(actionModule))
		{
			if (actionModule == getModule())
			{
				form.register("after:" + actionName, _cb);
				invokeAction(actionName, params);
			}
		}
		else
		{
			form.register("after:" + actionName, _cb);
			invokeAction(actionName, params);
		}
	}
	
	protected void onAfterInvokeAction(String actionName, Object[] params, ActionResult result)
	{
		debugPrint("after invoke action form[" + getModule() + "]");
		// Removes the after:<action> registration made in onInvokeAction, so the handler answers
		// one call only.
		form.unregister("after:" + actionName, null);
		Messages.clearMessages(form.getElement());
		PanelManager.openPanel(this);
		if (mvc.isValid(result) && result.reload)
		{
			getView().setData(result.data);
			getView().focus();
		}
		currentRow = -1;
		createAfterSave = false;
	}
	
	protected void onCreateBean(Object data)
	{
		debugPrint("create bean form[" + getModule() + "]");
		if (mvc.isValid(form))
		{
			Messages.clearMessages(form.getElement());
		}
		PanelManager.openPanel(this);
		if (mvc.isValid(data))
		{
			getView().setData(data);
			getView().focus();
		}
		currentRow = -1;
		createAfterSave = false;
	}
	
	protected void onCopyForm(ActionResult result)
	{
		debugPrint("copy form[" + getModule() + "]");
		if (mvc.isValid(form))
		{
			Messages.clearMessages(form.getElement());
		}
		PanelManager.openPanel(this);
		// An entry-table panel does not show copied data here.
		if (!mvc.isValid(entryTable) && mvc.isValid(result) && result.reload)
		{
			getView().setData(result.data);
			getView().focus();
		}
		currentRow = -1;
		createAfterSave = false;
	}
	
	protected void onAfterClearEntryForm(String prop, ActionResult result)
	{
		debugPrint("after: clear entry table form[" + getModule() + "]");
		if (prop == entryTable)
		{
			PanelManager.openPanel(this);
			// The row template is stored on the parent form under "<entryTable>Template", e.g.
			// "itemsTemplate", then shown in the view.
			form.setPropertyValue(entryTable + "Template", result.data);
			page.fire("update-data");
			page.getView().setData(result.data);
			page.getView().focus();
			// Freshly loaded data must not count as unsaved changes.
			resetDirty();
		}
	}
	
	protected void onAfterPopulateEntryRow(String prop, int rowNum, ActionResult result)
	{
		debugPrint("after: populate entry table form[" + getModule() + "]");
		if (prop == entryTable)
		{
			form.setPropertyValue(entryTable + "Template", result.data);
			page.fire("update-data");
			page.getView().setData(result.data);
			page.getView().focus();
			resetDirty();
		}
	}
	
	protected void onAfterAddEntryTableRow(String prop, int rowNum, ActionResult result)
	{
		debugPrint("after: add entry table form[" + getModule() + "]");
		if (prop == entryTable)
		{
			FormFieldOperation entries = $View(entryTable);
			// With field errors the panel stays open with the row unchanged so the errors remain
			// visible.
			if (entries == null || !Messages.hasFieldErrors(form.getElement()))
			{
				resetDirty();
				if (createAfterSave)
				{
					createAfterSave = false;
					createBean();
				}
				else
				{
					PanelManager.closePanel(this);
				}
				currentRow = -1;
			}
			
			// Ends the busy state onSaveForm left open for entry-table saves, even when errors
			// keep the panel open.
			finish();
		}
	}
	
	protected void onLeaveForm()
	{
		// Ignores the event while hidden or while a save or leave is in progress.
		if (isActive() && !isRunning())
		{
			start();
			
			debugPrint("leave form[" + getModule() + "]");
			// Closes only if the user confirms discarding changes, or there are none.
			if (confirmDirty())
			{
				resetDirty();
				onCloseForm();
				PanelManager.closePanel(this);
			}
			
			finish();
		}
	}
	
	private boolean confirmDirty()
	{
		// Asks only when there are unsaved changes and a before-unload message is configured;
		// otherwise leaving is allowed.
		if (isDirty() && (mvc.isValid(mvc.beforeUnloadMessage)))
		{
			return confirm(mvc.beforeUnloadMessage);
		}
		else 
		{
			return true;
		}
	}
	
	protected void onCloseForm()
	{
		debugPrint("close form[" + getModule() + "]");
		element.hide();
		resetDirty();
		// Tells the source grid the panel has closed.
		if (mvc.isValid(entryTable))
		{
			$View(entryTable).fire("leave-form");
		}
		else 
		{
			parent.getPage().fire("leave-form");
		}
		currentRow = -1;
		createAfterSave = false;
	}
	
	protected void onSaveForm(boolean createNew, ActionResult result)
	{
		if (isActive() && !isRunning())
		{
			start();
			
			debugPrint("save form[" + getModule() + "]");
			
			if (mvc.isValid(entryTable))
			{
				debugPrint("save entry table form[" + getModule() + "]: row=" + currentRow);
				
				createAfterSave = createNew;
				// Pushes the edited row to the parent form, which answers with
				// after:add-entry-table-row.
				form.addEntryTableRow(entryTable, currentRow);
			}
			// A remote page has saved its own bean, so the panel closes unless any errors were
			// reported.
			if (remote)
			{
				if (!Messages.hasErrors())
				{
					resetDirty();
					PanelManager.closePanel(this);
					currentRow = -1;
				}
				
				finish();
			}
			else if (!mvc.isValid(entryTable))
			{
				finish();
			}
		}
	}
	
	protected void onDeleteForm(ActionResult result)
	{
		debugPrint("delete form[" + getModule() + "]");
		
		currentRow = -1;
		createAfterSave = false;
		
		// Only a remote page closes itself after a delete; other modes leave the panel as it is.
		if (remote && !Messages.hasErrors())
		{
			resetDirty();
			PanelManager.closePanel(this);
		}
	}
	
	protected void selectEntry(int rowNum, Object rowData)
	{
		debugPrint("select entry[" + getModule() + "]");
		// While a lazily loaded page is missing or busy, the selection is retried; otherwise any
		// pending retry is cancelled and the wait counter reset.
		if (loadCtx && (page == null || page.isRunning()))
		{
			waitForInit(selectEntry.bind(this, rowNum, rowData));
		}
		else
		{
			if (waitForInitHndl != 0)
			{
				clearTimeout(waitForInitHndl);
				waitForInitHndl = 0;
			}
			elapsed = 0;
			
			if (mvc.isDebugEnabled("PAGE"))
			{
				mvc.debug("PAGE", "updateView: " + rowNum + ", data: " + toJSON(rowData));
			}
			
			doSelectEntry(rowNum, rowData);
		}
		
	}
	
	/**
	 * Milliseconds spent waiting for init; zero after success or time-out.
	 */
	protected long elapsed = 0;
	
	/**
	 * Handle of the pending retry timer, or 0 when none is scheduled.
	 */
	protected long waitForInitHndl = 0;
	
	protected Function doSelectEntry;
	
	private Function doSetView;
	
	// Retries the given function every 100 ms, giving up after one second.
	protected void waitForInit(Function func)
	{
		// Starting from zero this schedules ten retries, reaching 1000; the next call gives up and
		// resets the counter.
		if (elapsed < 1000)
		{
			debugPrint("wait for init");
			elapsed += 100;
			waitForInitHndl = setTimeout(func, 100);
		}
		else
		{
			warnPrint("waiting timed out");
			if (waitForInitHndl != 0)
			{
				clearTimeout(waitForInitHndl);
				waitForInitHndl = 0;
			}
			elapsed = 0;
		}
	}
	
	protected void doSelectEntry(int rowNum, Object rowData)
	{
		// Stored so onSaveForm writes the edited row back to the same index.
		currentRow = rowNum;
		createAfterSave = false;
		debugPrint("FormPageInner.doSelectEntry(" + rowNum + ")");
		
		PanelManager.openPanel(this);
		
		// Remote: loads the bean by the row's id, or starts a new bean when the row has no valid
		// id. Entry table: the parent form fills the row, followed by
		// after:populate-entry-table-row. Otherwise the row data is shown directly, between load
		// and after:load.
		if (remote)
		{
			String beanId = (String) get(rowData, "id");
			if (mvc.isValidId(beanId))
			{
				page.loadBean(beanId);
			}
			else
			{
				page.createBean();
			}
		}
		else if (mvc.isValid(entryTable))
		{
			form.populateEntryTableRow(entryTable, rowNum);
		}
		else
		{
			fire("load");
			((FormPage) page).viewBean(rowData);
			fire("after:load");
		}
	}
	
	@Override
	protected void createElement()
	{
		// The div is built from the module name, e.g. "order" gives "f-page-order".
		element = ComponentUtils.newDiv("f-page-" + getModule(), "");
	}
	
	@Override
	public void addComponent(ElementOperation component)
	{
		getElement().appendChild(component.getElement());
	}

	@Override
	protected ComponentOperation getParent()
	{
		return parent;
	}
	
	@Override
	public FormPageInner getPage()
	{
		return this;
	}
		
	@Override
	public FormViewOperation getView()
	{
		// A remote page's form view is set on its FormPage, whose page model builds it.
		return remote && mvc.isValid(page) ? page.getView() : view;
	}

	@Override
	public void setView(FormViewOperation v)
	{
		// The view is kept locally and passed to the page once the callback queue fires.
		view = v;
		if (callbacks.fired())
		{
			doSetView();
		} else {
			callbacks.add(doSetView.bind(this));
		}
		PanelManager.closePanel(this);
		
		// The entry-table grid also gets the view.
		if (mvc.isValid(entryTable))
		{
			EntryTableElement grid = (EntryTableElement) $View(entryTable);
			if (grid != null)
			{
				grid.setFormView(v);
			}
		}
	}
	
	private void doSetView()
	{
		page.setView(view);
	}
	
	@Override
	public String getContextPath()
	{
		return path;
	}
	
	@Override
	public String getModule()
	{
        // The own module attribute comes first; an entry-table panel must set it; anything else
        // takes the parent page's module.
        if (mvc.isValid(module))
        {
            return module;
        }
        else if (mvc.isValid(entryTable))
        {
            throw new Error("Missing module attribute");
        }
        else
        {
            return parent.getPage().getModule();
        }
    }

    // INTERFACE IMPLEMENTATION BeanPageOperation
    @Override
    public void invokeAction(String actionName, Object[] params)
    {
		if (mvc.isValid(form))
		{
			// Relays the form's event for this action to the panel once, then runs the action on
			// the form.
			EventHandlers.bubbleOnce(form, this, actionName);
			form.invokeAction(actionName, params);
		}
    }

    @Override
    public void getEnumLabels(String prop,Function handler)
    {
    	// This and the forwarders below act only when a form exists and rewrite property names
    	// through nestedPoperty.
    	if (mvc.isValid(form))
    	{
    		form.getEnumLabels(nestedPoperty(prop), handler);
    	}
    }
    
    @Override
    public void getFilteredEnumLabels(String prop,String query, Function handler)
    {
    	if (mvc.isValid(form))
    	{
    		form.getFilteredEnumLabels(nestedPoperty(prop), query, handler);
    	}
    }

    @Override
    public String[] autocomplete(String query, Object opts)
    {
    	if (mvc.isValid(form))
    	{
    		return form.autocomplete(query, opts);
    	}
    	else 
    	{
			// Without a form there are no suggestions.
			return new String[0];
		}
    }
    
    /**
     * Busy flag set by start and cleared by finish or abort, checked before saving or leaving.
     */
    private boolean running = false;
    
    protected Function createBean;
    
    @Override
    public void abort()
    {
    	running = false;
    }

    public void start()
    {
    	running = true;
    }
    
    public void finish()
    {
    	running = false;
    }
    
    @Override
    public boolean isRunning()
    {
    	return running;
    }
    
    @Override
    public void createBean()
    {
	    page.createBean();
    }

    @Override
    public void loadPrevBean()
    {
        page.loadPrevBean();
    }

    @Override
    public void loadNextBean()
    {
        page.loadNextBean();
    }

    @Override
    public void loadBean(String id)
    {
        page.loadBean(id);
    }

    @Override
    public void saveBean(String name)
    {
    	page.saveBean(name);
    }

    @Override
    public void copyBean()
    {
        page.copyBean();
    }

    @Override
    public void deleteBean()
    {
        page.deleteBean();
    }

    @Override
    public void setEnumListProperty(String prop, Object value)
    {
        if (mvc.isValid(form))
        {
        	form.setEnumListProperty(nestedPoperty(prop), value);
        }
    }

    @Override
    public void addEntryRow(String prop)
    {
        if (mvc.isValid(form))
        {
        	form.addEntryRow(nestedPoperty(prop));
        }
    }

    @Override
    public void addEntryTableRow(String prop, int rowNum)
    {
    	if (mvc.isValid(form))
        {
        	form.addEntryTableRow(nestedPoperty(prop), rowNum);
        }
    }

    @Override
    public void addBeanTableRow(String prop, String _module, Integer id)
    {
    	if (mvc.isValid(form))
        {
        	form.addBeanTableRow(nestedPoperty(prop), _module, id);
        }
    }

    @Override
    public void addEnumEntryRow(String prop, Object value)
    {
    	if (mvc.isValid(form))
        {
        	form.addEnumEntryRow(nestedPoperty(prop), value);
        }
    }

    @Override
    public void populateEntryTableRow(String prop, int rowNum)
    {
    	if (mvc.isValid(form))
        {
        	form.populateEntryTableRow(nestedPoperty(prop), rowNum);
        }
    }

    @Override
    public void clearEntryTableForm(String prop)
    {
    	if (mvc.isValid(form))
        {
        	form.clearEntryTableForm(nestedPoperty(prop));
        }
    }

    @Override
    public void deleteEntryRow(String prop, Object index)
    {
    	if (mvc.isValid(form))
        {
        	form.deleteEntryRow(nestedPoperty(prop), index);
        }
    }

    @Override
    public void setRender(int render)
    {
    	if (mvc.isValid(form))
        {
    		form.setRender(render);
        }
    }

    @Override
    public void uploadFile(String prop, Object file)
    {
    	if (mvc.isValid(form))
        {
    		form.uploadFile(nestedPoperty(prop), file);
        }
    }

    @Override
    public void getUploadInfo(String prop)
    {
    	if (mvc.isValid(form))
        {
    		form.getUploadInfo(nestedPoperty(prop));
        }
    }

    @Override
    public void cancelUpload(String prop)
    {
    	if (mvc.isValid(form))
        {
    		form.cancelUpload(nestedPoperty(prop));
        }
    }

    @Override
    public void setProperty(String prop, Object val)
    {
        if (mvc.isValid(prop))
        {
        	// The page gets the plain name; in inner mode the parent form also gets the nested
        	// name.
        	page.setProperty(prop, val);
            if (mvc.isValid(form) && !remote)
            {
            	form.setProperty(nestedPoperty(prop), val);
            }
        }
    }

    @Override
    public <T> T getProperty(String prop)
    {
        if (mvc.isValid(prop))
        {
            // Inner mode reads from the parent form, where the data lives; remote mode reads from
            // its own page.
            if (mvc.isValid(form) && !remote)
            {
                return form.getProperty(nestedPoperty(prop));
            }
            else
			{
                return page.getProperty(prop);
			}
        }
        return null;
    }

    @Override
    public void setPropertyValue(String prop, Object val)
    {
    	page.setPropertyValue(prop, val);
        if (mvc.isValid(form) && !remote)
        {
        	form.setPropertyValue(nestedPoperty(prop), val);
        }
    }

    protected String nestedPoperty(String prop)
    {
        // A "$root." prefix skips nesting, e.g. "$root.total" gives "total"; otherwise property
        // "address" turns "city" into "address.city".
        if (prop.startsWith("$root."))
        {
            return prop.substring(6);
        }
        else if (mvc.isValid(property))
        {
            return property + "." + prop;
        }
        else
        {
            return prop;
        }
    }
    
    // INTERFACE IMPLEMENTATION PageOperation
	@Override
	public void activate()
	{
		if (element != null)
		{
			// The ".panel" element gets the panel-last class while active; suspend removes it.
			Element panel = element.down(".panel");
			if (panel != null)
			{
				panel.addClassName("panel-last");
			}
		    
			element.show();
		}
		if (getView() != null)
		{
			getView().show();
		}
		// A remote page's components, like the handlers registered here, listen to its FormPage.
		(remote && mvc.isValid(page) ? page : this).fire("activate");
	}

	@Override
	public void suspend()
	{
		(remote && mvc.isValid(page) ? page : this).fire("suspend");
		if (element != null)
		{
			Element panel = element.down(".panel");
			if (panel != null)
			{
				panel.removeClassName("panel-last");
			}
		}
	}

	@Override
	public boolean isActive()
	{
		// Visibility is what counts as active, so closed panels ignore save and leave events.
		return element != null && element.visible();
	}

	@Override
	public void show()
	{
		element.show();
	}

	@Override
	public void hide()
	{
		element.hide();
	}
	
	@Override
	public boolean isVisible()
	{
		return element.visible();
	}

    @Override
    public boolean isDirty()
    {
    	// Dirtiness is tracked only on the form; without one the panel is never dirty.
    	return mvc.isValid(form) && form.isDirty();
    }

    @Override
    public void disableDirty()
    {
        if (mvc.isValid(form))
        {
        	form.disableDirty();
        }
    }

    @Override
    public void updateDirty(String msg)
    {
        if (mvc.isValid(form))
        {
        	form.updateDirty(msg);
        }
    }

    @Override
    public void resetDirty()
    {
        if (mvc.isValid(form))
        {
        	form.resetDirty();
        }
    }
	
    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag)
    {
        super.processAttributes(ctx, tag);
        
        // Copies these tag attributes to the output so the client-side component is set up with
        // them.
        addAttributeIfPresent(ctx.getOutput(), tag, "module");
        addAttributeIfPresent(ctx.getOutput(), tag, "entryTable");
        addAttributeIfPresent(ctx.getOutput(), tag, "property");
        addAttributeIfPresent(ctx.getOutput(), tag, "remote", Boolean.class);
        // A tag with no children gets loadDef=true.
        if (tag.children().isEmpty())
        {
            addAttribute(ctx.getOutput(), "loadDef", Boolean.TRUE);
        }
    }

    @Override
    public String tagName()
    {
        return "form-page-inner";
    }
}
