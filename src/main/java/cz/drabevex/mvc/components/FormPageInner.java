/*
 * Provides a form panel nested inside a parent page, wrapping its own bean page and routing bean
 * operations either to that page or to the enclosing form. The constructor picks remote mode when
 * a bean context named after the module exists; otherwise it builds an inner page on a dummy
 * context and uses the parent page's bean page as the form. doInit hooks row selection on an entry
 * table or the parent page, then starts the page, first loading the context script if loadCtx is
 * set. Once the page has initialized, onRemoteInit wires lifecycle events and fires after:init.
 * Selecting a row opens the panel and loads, creates or fills the bean; save, delete and leave
 * close it and reset currentRow.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.form.EntryTableElement;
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
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class FormPageInner extends BaseElement<BeanPageOperation, ComponentOptions> implements BeanPageOperation {
	
	protected String module;

	protected String property;

	protected String entryTable;
	
	/**
	 * Starts true but is narrowed in the constructor to whether a bean context for the module
	 * exists.
	 */
	protected boolean remote = true;
	
	/**
	 * Set to true by processAttributes when the tag has no children; together with loadCtx it
	 * makes initRemotePage call create on the context.
	 */
	protected boolean loadDef = false;
	
	/**
	 * When set, doInit loads the context script first and initRemotePage runs as its callback,
	 * which also makes selectEntry wait for the page.
	 */
	protected boolean loadCtx = false;
	
	/**
	 * Row index being edited in the entry table or grid; -1 means no row is selected, and every
	 * clear, copy, close, save and delete resets it.
	 */
	protected int currentRow = -1;

	/**
	 * The bean page that property, enum and entry calls are sent to: the page itself in remote
	 * mode, or the parent page's bean page in inner mode.
	 */
	protected BeanPageOperation form;
			
	private ComponentOperation parent;

	protected Function initRemotePage;
	protected Function onRemoteInit;
	
	protected Function onClearForm;
	protected Function onCreateEntry;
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
	
	public FormPageInner() {
		;
	}
	
	public FormPageInner(ComponentOperation _parent, ComponentOptions opts) {
		super(null, opts);
		parent = _parent;
		// Requires both the remote flag and an existing context named module + "Bean"; if either
		// is missing the form runs as an inner page.
		remote = remote && (Javascript.mvc.getContext(getModule() + "Bean") != null);
		if (remote) {
			createRemotePage();
		} else {			
			createInnerPage();
		}
	}
	
	protected void createRemotePage() {
		Javascript.debugPrint("remote FormPage for module: " + getModule());
		String contextName = getModule() + "Bean";
		BeanContext ctx = (BeanContext) Javascript.mvc.getContext(contextName);
		if (ctx != null) {
			initRemotePage(contextName);
		} else {
			// No context yet, so doInit must load its script before the page can be built.
			loadCtx = true;
		}
	}
	
	protected void createInnerPage() {
		Javascript.debugPrint("create inner FormPage for module: " + getModule());
		String contextName = getModule() + "Bean";
		// Inner mode has no server bean, so a dummy context backs the page while the real data
		// stays in the parent's form.
		BeanContext ctx = Tests.dummyBeanContext();
		page = new FormPage(ctx, getModule());
		// Looks up the parent page's bean page by the parent module name; the property-prefixed
		// forwarding methods rely on this form.
		form = (BeanPageOperation) Javascript.mvc.getPage(parent.getPage().getModule() + "Bean");
		Javascript.mvc.registerPage(contextName, page);
	}

	protected void initRemotePage(String contextName) {
		Javascript.debugPrint("init remote page: " + contextName);
		BeanContext ctx = (BeanContext) Javascript.mvc.getContext(contextName);
		// Only a tag without children whose context was loaded late gets create called on it; the
		// name is prefixed with the namespace when one is set.
		if (loadDef && loadCtx) {
			ctx.create((Javascript.mvc.namespace != "" ? Javascript.mvc.namespace + "/" : "") + contextName);
		} else if (!loadDef) {
			// Without a definition to load, init is replaced by a function that calls its handler
			// back at once, so page init completes straight away.
			ctx.init = new Function() {
				void init(Function handler) {
					handler.call();
				}
			};
		}

		Javascript.debugPrint("create FormPage: " + getModule());

		form = new FormPage(ctx, getModule());
		// In remote mode form and page are the same object, so forwarded calls and page events
		// reach the same bean page.
		page = form;
		Javascript.mvc.registerPage(contextName, page);
		// onRemoteInit runs only after the page finishes init, so event wiring waits until the
		// page is ready.
		page.register("after:init", onRemoteInit.bind(this));
		
		// doInit skipped page init while the context script was loading, so this callback has to
		// start it.
		if (loadCtx) {
			((BeanPageOperation) page).init();
		}
	}

	protected void validate() {
		;
	}

	protected void doInit() {
		super.doInit();
		// With an entry table the selection events come from that table's view; otherwise they
		// come from the parent page's view.
		if (Javascript.mvc.isValid(entryTable)) {
			EntryTableElement grid = (EntryTableElement) Javascript.$View(entryTable);
			initGridEvents(grid);
		} else {
			PageOperation _page = parent.getPage();
			initGridEvents(_page);
		}
		if (loadCtx) {
			String contextName = getModule() + "Bean";
			Javascript.debugPrint("load context js: " + contextName);
			// initRemotePage is bound with the context name and runs once the script has loaded;
			// page init then happens inside it.
			Javascript.loadContextJS(contextName, initRemotePage.bind(this, contextName));
		} else {
			((BeanPageOperation) page).init();
		}
	}
	
	private void initGridEvents(PageOperation grid) {
		Javascript.debugPrint("FormPageInner.initGridEvents");
		// Does nothing if the grid or its view is absent, so no selection handlers are attached in
		// that case.
		if (grid != null && grid.getView() != null) {
			grid.getView().register("select-row", selectEntry.bind(this));
			grid.getView().register("deselect-row", onLeaveForm.bind(this));
		}
	}

	protected void onInit() {
		// A remote page calls onRemoteInit through its after:init event, so only the inner page
		// calls it directly here.
		if (!remote) {
			onRemoteInit();
		}
	}
	
	protected void onRemoteInit() {
		Javascript.debugPrint("onRemoteInit");
		initEvents();				
		// The panel starts closed; it opens only when a row is selected or a bean is created.
		PanelManager.closePanel(this);
		initialized = true;
		fire("after:init");
	}

	protected void initEvents() {
		register("up", onLeaveForm.bind(this));
		register("close-panel", onCloseForm.bind(this));
		
		// Create requests come from one of three places: the entry table's view, the parent form's
		// create event for the property, or this component and the parent page.
		if (Javascript.mvc.isValid(entryTable)) {
			register("create-bean", createBean.bind(this));
			Javascript.$View(entryTable).register("create-bean", onCreateEntry.bind(this));
		} else if (Javascript.mvc.isValid(property)) {
			form.register("create:" + property, onCreateBean.bind(this));
		} else {
			register("create-bean", onCreateEntry.bind(this));
			parent.getPage().register("create-bean", onCreateEntry.bind(this));
			
			// Forwards after:save from this component to the parent page so the parent can react
			// to saves made in this panel.
			EventHandlers.bubble(this, parent.getPage(), "after:save");
		}
		
		page.register("after:create", onClearForm.bind(this));
		page.register("after:copy", onClearForm.bind(this));
		page.register("after:save", onSaveForm.bind(this));
		page.register("after:delete", onDeleteForm.bind(this));

		// These parent-form events tell this panel when the entry table form is cleared, a row is
		// filled in, or a row is added.
		if (Javascript.mvc.isValid(entryTable)) {
			form.register("after:clear-entry-table-form", onAfterClearEntryForm.bind(this));
			form.register("after:populate-entry-table-row", onAfterPopulateEntryRow.bind(this));	
			form.register("after:add-entry-table-row", onAfterAddEntryTableRow.bind(this));
		}
	}

	@Override
	public void register(String eventName, Function handler) {
		// Handlers go to both this component and the wrapped page, so listeners see events fired
		// by either.
		super.register(eventName, handler);
		page.register(eventName, handler);
		// With a property set, set: events are also registered on the parent form: "set:city"
		// becomes "set:" + property + ".city", while a name starting with "$root" has that prefix
		// removed so it addresses the form's own path.
		if (eventName.startsWith("set:") && Javascript.mvc.isValid(property)) {
			String prop = eventName.substring(4);
			if (prop.startsWith("$root")) {
				form.register("set:" + prop.substring(5), handler);
			} else {
				form.register("set:" + nestedPoperty() + prop, handler);
			}
		}
	}
	
	protected void onClearForm(ActionResult result) {
		Javascript.debugPrint("clear entry table form[" + getModule() + "]");
		if (Javascript.mvc.isValid(form)) {
			Messages.clearMessages(form.getElement());
		}
		PanelManager.openPanel(this);
		// An entry table resets through the parent form, which answers with
		// after:clear-entry-table-form; otherwise reloaded result data is put straight into the
		// view.
		if (Javascript.mvc.isValid(entryTable)) {
			form.clearEntryTableForm(entryTable);
		} else if (Javascript.mvc.isValid(result) && result.reload) {
			getView().setData(result.data);
			getView().focus();
		}
		currentRow = -1;
	}
	
	protected void onCreateEntry(String prop) {
		if (Javascript.mvc.isValid(prop)) {
			// Only a create event for this form's own property opens the panel, using that
			// property's current value from the parent form.
			if (prop == property) {
				onCreateBean(form.getProperty(prop));
			}
		} else {
			createBean();
		}
	}
	
	protected void onCreateBean(Object data) {
		Javascript.debugPrint("create bean form[" + getModule() + "]");
		if (Javascript.mvc.isValid(form)) {
			Messages.clearMessages(form.getElement());
		}
		PanelManager.openPanel(this);
		if (Javascript.mvc.isValid(data)) {
			getView().setData(data);
			getView().focus();
		}
	}
	
	protected void onCopyForm(ActionResult result) {
		Javascript.debugPrint("copy form[" + getModule() + "]");
		if (Javascript.mvc.isValid(form)) {
			Messages.clearMessages(form.getElement());
		}
		PanelManager.openPanel(this);
		// Reloaded data is shown directly only when there is no entry table; an entry table fills
		// the view through its own after events.
		if (!Javascript.mvc.isValid(entryTable) && Javascript.mvc.isValid(result) && result.reload) {
			getView().setData(result.data);
			getView().focus();
		}
		currentRow = -1;
	}
	
	protected void onAfterClearEntryForm(String prop, ActionResult result) {
		Javascript.debugPrint("after: clear entry table form[" + getModule() + "]");	
		if (prop == entryTable) {
			// Stores the cleared row as the template property on the form, for example
			// "itemsTemplate" for entry table "items", and shows it in this view.
			form.setPropertyValue(entryTable + "Template", result.data);
			((FormViewOperation) page.getView()).setData(result.data);
			page.getView().focus();
		}
	}

	protected void onAfterPopulateEntryRow(String prop, int rowNum, ActionResult result) {
		Javascript.debugPrint("after: populate entry table form[" + getModule() + "]");
		if (prop == entryTable) {
			form.setPropertyValue(entryTable + "Template", result.data);
			((FormViewOperation) page.getView()).setData(result.data);
			page.getView().focus();						
		}
	}
		
	protected void onAfterAddEntryTableRow(String prop, int rowNum, ActionResult result) {
		Javascript.debugPrint("after: add entry table form[" + getModule() + "]");
		if (prop == entryTable) {
			FormFieldOperation view = Javascript.$View(entryTable);
			// Closes the panel unless the entry table view exists and the form shows field errors,
			// so a row with errors stays open for correction.
			if (view == null || !Messages.hasFieldErrors(form.getElement())) {			
				PanelManager.closePanel(this);
			}						
		}
	}
	
	protected void onLeaveForm() {
		// Only a visible panel is left, so a deselect or up event has no effect on a hidden one.
		if (isActive()) {			
			Javascript.debugPrint("leave form[" + getModule() + "]");
			onCloseForm();
			PanelManager.closePanel(this);
		}
	}
	
	protected void onCloseForm() {
		element.hide();
		Javascript.debugPrint("close form[" + getModule() + "]");
		// Tells whichever grid owns the selection, either the entry table or the parent page, that
		// the form was left.
		if (Javascript.mvc.isValid(entryTable)) {								
			Javascript.$View(entryTable).fire("leave-form");			
		} else {
			PageOperation grid = parent.getPage();
			grid.fire("leave-form");
		}
		currentRow = -1;
	}
	
	protected void onSaveForm(ActionResult result) {
		Javascript.debugPrint("save form[" + getModule() + "]");
		if (Javascript.mvc.isValid(entryTable)) {
			Javascript.debugPrint("save entry table form[" + getModule() + "]: row=" + currentRow);
			// Writes the edited form back into the entry table at currentRow before the index is
			// reset.
			form.addEntryTableRow(entryTable, currentRow);
		}
		currentRow = -1;
		// Inner forms stay open after saving; remote forms close only when no error messages
		// remain.
		if (remote && !Messages.hasErrors()) {
			PanelManager.closePanel(this);
		}
	}
		
	protected void onDeleteForm(ActionResult result) {
		Javascript.debugPrint("delete form[" + getModule() + "]");
		currentRow = -1;
		if (remote && !Messages.hasErrors()) {
			PanelManager.closePanel(this);
		}
	}
	
	protected void selectEntry(int rowNum, Object rowData) {
		// context is still loading: retry the selection later
		if (loadCtx && (page == null || page.isRunning())) {
			waitForInit(selectEntry.bind(this, rowNum, rowData));
		} else {
			// A selection that gets through cancels any pending retry and resets the timer, so a
			// later wait starts again from zero.
			if (waitForInitHndl != 0) {
				Javascript.clearTimeout(waitForInitHndl);
				waitForInitHndl = 0;
			}
			elapsed = 0;
			if (Javascript.mvc.isDebugEnabled("PAGE")) {
				Javascript.mvc.debug("PAGE", "updateView: " + rowNum + ", data: " + JSObject.toJSON(rowData));
			}
			doSelectEntry(rowNum, rowData);
		}
	}
	
	/**
	 * Time in milliseconds spent waiting for init, counted in steps of 100 by waitForInit.
	 */
	protected long elapsed = 0;
	protected long waitForInitHndl = 0;
	protected Function doSelectEntry;
	protected Function createBean;
	
	/**
	 * Retries every 100 ms while less than 1000 ms have elapsed: elapsed goes 0, 100 … 900, giving
	 * ten retries before it gives up with a warning and resets.
	 */
	protected void waitForInit(Function func) {
		if (elapsed < 1000) {
			Javascript.debugPrint("wait for init");
			elapsed += 100;
			waitForInitHndl = Javascript.setTimeout(func, 100);
		} else {
			Javascript.warnPrint("waiting timed out");
			if (waitForInitHndl != 0) {
				Javascript.clearTimeout(waitForInitHndl);
				waitForInitHndl = 0;
			}
			elapsed = 0;
		}
	}
	
	protected void doSelectEntry(int rowNum, Object rowData) {
		// The row index is recorded first so a later save writes back to the same entry table row.
		currentRow = rowNum;
		Javascript.debugPrint("FormPageInner.doSelectEntry(" + rowNum +")");
		PanelManager.openPanel(this);
		if (remote) {
			// The row's id decides the action: a valid id loads that bean, anything else starts a
			// new bean.
			String beanId = (String) Javascript.get(rowData, "id");
			if (Javascript.mvc.isValidId(beanId)) {
				page.loadBean(beanId);
			} else {
				page.createBean();
			}
		} else if (Javascript.mvc.isValid(entryTable)) {
			form.populateEntryTableRow(entryTable, rowNum);
		} else {
			// Inner pages without an entry table show the row data directly, firing load and
			// after:load around it.
			fire("load");
			((FormPage) page).viewBean(rowData);			
			fire("after:load");
		}
	}

	protected void createElement() {
		// The element id is "f-page-" followed by the module, so the module must be resolvable
		// before the element is created.
		element = ComponentUtils.newDiv("f-page-" + getModule(), "");
	}
	
	public void addComponent(ElementOperation component) {
		getElement().appendChild(component.getElement());		
	}

	protected ComponentOperation getParent() {
		return parent;
	}

	public FormPageInner getPage() {
		return this;
	}
	
	public FormViewOperation getView() {
		return (FormViewOperation) page.getView();
	}

	/**
	 * The panel is closed after a view is attached, and an entry table grid is given the same form
	 * view.
	 */
	public void setView(FormViewOperation view) {
		((BeanPageOperation)page).setView(view);
		PanelManager.closePanel(this);
		if (Javascript.mvc.isValid(entryTable)) {
			EntryTableElement grid = (EntryTableElement) Javascript.$View(entryTable);
			if (grid != null) {
				grid.setFormView(view);
			}
		}
	}

	@Override
	public String getContextPath() {
		return page.getContextPath();
	}

	@Override
	public String getModule() {
		// An explicit module wins; with an entry table the module is required and a missing one
		// throws; otherwise the parent page's module is used.
		if (Javascript.mvc.isValid(module)) {
			return module;
		} else if (Javascript.mvc.isValid(entryTable)) {
			throw new Error("Missing module attribute");
		} 
		return parent.getPage().getModule();
	}

	public void invokeAction(String actionName, Object[] params) {
		if (Javascript.mvc.isValid(form)) {
			form.invokeAction(actionName, params);
		}
	}

	public void getEnumLabels(String prop, Function handler) {
		if (Javascript.mvc.isValid(form)) {
			form.getEnumLabels(nestedPoperty() + prop, handler);
		}
	}

	@Override
	public void getFilteredEnumLabels(String prop, String query, Function handler) {
		if (Javascript.mvc.isValid(form)) {
			form.getFilteredEnumLabels(nestedPoperty() + prop, query, handler);
		}		
	}

	@Override
	public String[] autocomplete(String query, Object opts) {
		// Without a form there is nothing to query, so an empty array is returned.
		if (Javascript.mvc.isValid(form)) {
			return form.autocomplete(query, opts);		
		} else {
			return new String[0];
		}
	}

	public void abort() {
		page.abort();	
	}

	public boolean isRunning() {
		return page.isRunning();	
	}

	public void createBean() {
		page.createBean();	
	}

	public void loadPrevBean() {
		page.loadPrevBean();
	}

	public void loadNextBean() {
		page.loadNextBean();
	}

	public void loadBean(String id) {
		page.loadBean(id);
	}

	public void saveBean() {
		page.saveBean();
	}

	public void copyBean() {
		page.copyBean();
	}
	
	public void deleteBean() {
		page.deleteBean();	
	}

	public void setEnumListProperty(String prop, Object value) {
		if (Javascript.mvc.isValid(form)) {
			form.setEnumListProperty(nestedPoperty() + prop, value);
		}
	}

	public void addEntryRow(String prop) {
		if (Javascript.mvc.isValid(form)) {
			form.addEntryRow(nestedPoperty() + prop);
		}
	}

	public void addEntryTableRow(String prop, int rowNum) {
		if (Javascript.mvc.isValid(form)) {
			form.addEntryTableRow(nestedPoperty() + prop, rowNum);
		}
	}

	public void addBeanTableRow(String prop, String _module, Integer id) {
		if (Javascript.mvc.isValid(form)) {
			form.addBeanTableRow(nestedPoperty() + prop, _module, id);
		}
	}

	public void addEnumEntryRow(String prop, Object value) {
		if (Javascript.mvc.isValid(form)) {
			form.addEnumEntryRow(nestedPoperty() + prop, value);			
		}
	}

	public void populateEntryTableRow(String prop, int rowNum) {
		if (Javascript.mvc.isValid(form)) {
			form.populateEntryTableRow(nestedPoperty() + prop, rowNum);
		}
	}

	public void clearEntryTableForm(String prop) {
		if (Javascript.mvc.isValid(form)) {
			form.clearEntryTableForm(nestedPoperty() + prop);
		}
	}

	public void deleteEntryRow(String prop, Object index) {
		if (Javascript.mvc.isValid(form)) {
			form.deleteEntryRow(nestedPoperty() + prop, index);
		}
	}

	public void setRender(int render) {
		if (Javascript.mvc.isValid(form)) {
			form.setRender(render);
		}
	}

	public void uploadFile(String prop, Object file) {
		if (Javascript.mvc.isValid(form)) {
			form.uploadFile(nestedPoperty() + prop, file);
		}
	}

	public void getUploadInfo(String prop) {
		if (Javascript.mvc.isValid(form)) {
			form.getUploadInfo(nestedPoperty() + prop);
		}
	}

	public void cancelUpload(String prop) {
		if (Javascript.mvc.isValid(form)) {
			form.cancelUpload(nestedPoperty() + prop);
		}
	}

	/**
	 * The wrapped page is always updated; in inner mode the parent form also gets the value under
	 * the prefixed path, which keeps both in step.
	 */
	public void setProperty(String prop, Object val) {
		page.setProperty(prop, val);
		if (Javascript.mvc.isValid(form) && !remote) {
			form.setProperty(nestedPoperty() + prop, val);
		}
	}

	public <T> T getProperty(String prop) {
		// Reads in inner mode come from the parent form, which holds the data; remote mode reads
		// from its own page.
		if (Javascript.mvc.isValid(form) && !remote) {
			return form.getProperty(nestedPoperty() + prop);
		} else {
			return ((BeanPageOperation)page).getProperty(prop);
		}
	}

	public void setPropertyValue(String prop, Object val) {
		page.setPropertyValue(prop, val);
		if (Javascript.mvc.isValid(form) && !remote) {
			form.setPropertyValue(nestedPoperty() + prop, val);
		}
	}
	
	/**
	 * Gives the path prefix for forwarded calls, for example property "address" makes "city" into
	 * "address.city"; without a property it is empty and names pass through unchanged.
	 */
	protected String nestedPoperty() {
		if (Javascript.mvc.isValid(property)) {
			return property + ".";
		}
		return "";
	}

	public void activate() {
		if (element != null) {
			// The panel-last class marks the active panel; activate adds it and suspend removes
			// it.
			Element panel = element.down(".panel");
			if (panel != null) {
				panel.addClassName("panel-last");				
			}
			element.show();
		}
		if (getView() != null) {
			getView().show();
		}
		fire("activate");
	}

	public void suspend() {
		fire("suspend");
		if (element != null) {
			Element panel = element.down(".panel");
			if (panel != null) {
				panel.removeClassName("panel-last");
			}
		}
	}

	public boolean isActive() {
		// Visibility of the element is what counts as active; onLeaveForm relies on this check.
		return element != null && element.visible();
	}

	public void show() {
		element.show();
	}

	public void hide() {
		element.hide();		
	}

	public boolean isVisible() {
		return element.visible();
	}

	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "module");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "entryTable");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "property");
		// Each attribute is copied to the output only if the tag has it; remote is written as a
		// Boolean.
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "remote", Boolean.class);
		// A tag with no children gets loadDef set, which later lets initRemotePage create the
		// context from its definition.
		if (tag.children().isEmpty()) {
            TagUtils.addAttribute(ctx.getOutput(), "loadDef", Boolean.TRUE);
		}		
	}

	@Override
	public String tagName() {
		return "form-page-inner";
	}

}
