/*
 * Wraps a form page that edits a grid's filter bean and feeds its changes back to that grid. The
 * constructor takes the grid from the parent's page and builds the inner FormPage, either on a
 * dummy bean context or, in remote mode, on a registered context named after the module. When that
 * context is not registered yet, the build is deferred to doInit. Once the inner page is
 * initialised, onAfterInit wires page and grid events, so filter edits reload or re-filter the
 * grid and grid filter events toggle filterActive through shared global events. Most bean and
 * action methods forward to the inner page or the grid, and processAttributes emits tag attributes
 * matching these fields.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.form.BaseFormField;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.EventHandlers;
import cz.drabevex.mvc.components.util.Labels;
import cz.drabevex.mvc.components.util.Tests;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.ElementOperation;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.options.ComponentOptions;
import cz.drabevex.mvc.js.api.options.FormViewOptions;
import cz.drabevex.mvc.js.context.ActionResult;
import cz.drabevex.mvc.js.context.BeanContext;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.spring.context.PageComponent;

import org.apache.commons.lang3.StringUtils;

@PageComponent
public class FilterPage extends BaseElement<BeanPageOperation, ComponentOptions> implements BeanPageOperation {

	/**
	 * Grid whose module names this filter and which receives reloads and filter calls; it is taken
	 * from the parent's page in the constructor.
	 */
	public GridPage grid;
	/**
	 * Tracks whether the grid has a filter applied; it is set by grid filter events and by the
	 * global activate-filter and deactivate-filter events.
	 */
	public boolean filterActive = false;

	//inner fields
	protected String action;
	protected boolean showFilter = false;
	protected boolean remote = false;
	/**
	 * Set when the tag had no children; together with loadCtx it makes initRemotePage create the
	 * context from its path instead of stubbing its init.
	 */
	protected boolean loadDef = false;
	/**
	 * Set when the remote bean context was not registered at construction; doInit then loads its
	 * script and builds the page afterwards.
	 */
	protected boolean loadCtx = false;

	/**
	 * Component this filter is nested in; getParent returns it, since the base class is given
	 * null.
	 */
	private ComponentOperation parent;

	/**
	 * These Function handlers are bound to this instance and registered on the inner page, the
	 * grid or the global event bus.
	 */
	protected Function initRemotePage;
	protected Function onAfterInit;
	protected Function onSetProperty;
	protected Function onClearForm;
	protected Function onSaveForm;

	private Function createBean;
	
	private Function fireActivateFilter;
	private Function fireDeactivateFilter;
	private Function activateFilter;
	private Function deactivateFilter;

	public FilterPage() {
	}

	public FilterPage(ComponentOperation _parent, ComponentOptions opts) {
		super(null, opts);

		parent = _parent;
		// The cast holds only when the parent's page is a GridPage; getModule and all grid
		// forwarding depend on it.
		grid = (GridPage) parent.getPage();

		// The remote mode is kept as given. When its bean context is not registered yet, the
		// remote page loads it first.
		this.remote = remote;

		// Remote mode may leave page unset until the context script arrives, while inner mode
		// builds the page at once.
		if (remote) {
			createRemotePage();
		} else {
			createInnerPage();
		}

		// Registers this as the global filter, so a FilterPage constructed later replaces it.
		Javascript.mvc.filter = this;
	}

	protected void createRemotePage() {
		Javascript.debugPrint("remote FormPage for module: " + getModule());

		// Context names derive from the module, e.g. grid module order gives module orderFilter
		// and context orderFilterBean.
		String contextName = getModule() + "Bean";
		BeanContext ctx = (BeanContext) Javascript.mvc.getContext(contextName);

		if (ctx != null) {
			initRemotePage(contextName);
		} else {
			// Building is postponed: doInit loads the context script and calls initRemotePage when
			// it is ready.
			loadCtx = true;
		}
	}

	protected void createInnerPage() {
		Javascript.debugPrint("create inner FormPage for module: " + getModule());

		String contextName = getModule() + "Bean";
		// Inner pages do not look up a registered context; they run on a dummy bean context.
		BeanContext ctx = Tests.dummyBeanContext();

		createFormPage(contextName, ctx);
	}

	protected void initRemotePage(String contextName) {
		Javascript.debugPrint("init remote page: " + contextName);

		BeanContext ctx = (BeanContext) Javascript.mvc.getContext(contextName);

		// Three cases. With loadDef and a freshly loaded context, the context is created from its
		// path, prefixed by the namespace and a slash when one is set. Without loadDef, its init
		// is replaced by one that calls the handler at once. With loadDef and an already
		// registered context, the context is used unchanged.
		if (loadDef && loadCtx) {
			ctx.create((Javascript.mvc.namespace != "" ? Javascript.mvc.namespace + "/" : "") + contextName);
		} else if (!loadDef) {
			ctx.init = new Function() {
				void init(Function handler) {
					handler.call();
				}
			};
		}

		createFormPage(contextName, ctx);
		// init
		page.register("after:init", onAfterInit.bind(this));

		// When loading was deferred, doInit skipped the inner page's init, so it runs here once
		// the page exists.
		if (loadCtx) {
			((BeanPageOperation) page).init();
		}
	}

	private void createFormPage(String contextName, BeanContext ctx) {
		Javascript.debugPrint("create FormPage: " + getModule());

		// page must be assigned before setView below, which casts it and forwards the view to it.
		page = new FormPage(ctx, getModule());
		Javascript.mvc.registerPage(contextName, page);
		((FormPage) page).disableDirty();
		// The view belongs to the inner page but renders into this element, because FilterView
		// reuses its parent's element.
		setView(new FilterView(this, new FormViewOptions(){}));
	}

	@Override protected void validate() {}

	@Override
	protected void doInit() {
		super.doInit();

		// Starts hidden; onAfterInit shows it again only when showFilter is set.
		hide();

		if (loadCtx) {
			final String contextName = getModule() + "Bean";
			Javascript.debugPrint("load context js: " + contextName);

			// initRemotePage receives contextName as its argument once the script has loaded.
			Javascript.loadContextJS(contextName, initRemotePage.bind(this, contextName));
		} else {
			((BeanPageOperation) page).init();
		}
	}

	@Override
	protected void onInit() {
		if (!remote) {
			onAfterInit();
		}
	}

	protected void onAfterInit() {
		Javascript.debugPrint("onAfterInit");

		initEvents();

		if (showFilter) {
			activate();
		}

		// Fired only after the handlers are wired, so after:init listeners find the filter events
		// in place.
		fire("after:init");
	}

	protected void initEvents() {
		// The inner page's create and save events are passed on through this component by
		// EventHandlers.bubble.
		bubble("create");
		bubble("save");
		page.register("after:create", onClearForm.bind(this));
		page.register("after:save", onSaveForm.bind(this));
		page.register("after:set-property", onSetProperty.bind(this));
		// Loading, submitting or invoking a filter on the grid marks the filter active, and
		// cancelling filters clears it.
		grid.register("after:load-filter", fireActivateFilter.bind(this));
		grid.register("after:submit-filter", fireActivateFilter.bind(this));
		grid.register("after:invoke-filter", fireActivateFilter.bind(this));
		grid.register("after:cancel-filters", fireDeactivateFilter.bind(this));
		// The global events keep filterActive in step when another component fires them.
		Javascript.mvc.events.observe("activate-filter", activateFilter.bind(this));
		Javascript.mvc.events.observe("deactivate-filter", deactivateFilter.bind(this));
	}

	protected void bubble(String eventName) {
		EventHandlers.bubble(page, this, eventName);
	}

	protected void onSetProperty(String property, Object value, ActionResult result) {
		// With a valid action, the grid runs that filter action with the changed property;
		// otherwise it just reloads its list.
		if (Javascript.mvc.isValid(action)) {
			// Params hold the property and formatted value, plus the label text for label beans.
			// For example, a label bean value gives three entries and a plain value gives two.
			String[] params = new String[Labels.isLabelBean(value) ? 3 : 2];
			params[0] = property;
			params[1] = BaseFormField.format(value);

			if (Labels.isLabelBean(value)) {
				params[2] = ((EnumLabelBean) value).labelText;
			}

			grid.invokeFilter(action, params);
		} else {
			grid.loadList();
		}
	}

	protected void onClearForm(Object row) {
		Javascript.debugPrint("clear filter[" + getModule() + "]");
		grid.loadList();
	}

	protected void onSaveForm() {
		Javascript.debugPrint("submit filter[" + getModule() + "]");
		grid.loadList();
	}

	@Override
	protected void createElement() {
		// The id is f-page- plus the module, e.g. f-page-orderFilter; the show class is added only
		// when showFilter is set at creation.
		element = ComponentUtils.newDiv("f-page-" + getModule(), "filter" + (showFilter ? " show" : ""));
	}

	@Override
	public void addComponent(ElementOperation component) {
		getElement().appendChild(component.getElement());
	}

	@Override
	protected ComponentOperation getParent() {
		return parent;
	}

	@Override
	public FilterPage getPage() {
		return this;
	}

	@Override public FormViewOperation getView() {
		return (FormViewOperation) page.getView();
	}

	@Override
	public void setView(FormViewOperation view) {
		((BeanPageOperation) page).setView(view);
	}

	@Override
	public String getContextPath() {
		return page.getContextPath();
	}

	@Override
	public String getModule() {
		return grid.getModule() + "Filter";
	}

	@Override
	public void invokeAction(String actionName, Object[] params) {
		grid.invokeAction(actionName, params);
	}

	@Override
	public void getEnumLabels(String prop, Function handler) {
		grid.getEnumLabels(prop, handler);
	}

	@Override
	public void getFilteredEnumLabels(String prop, String query, Function handler) {
		grid.getFilteredEnumLabels(prop, query, handler);
	}

	@Override
	public String[] autocomplete(String query, Object opts) {
		return grid.autocomplete(query, opts);
	}

	@Override
	public void abort() {
		page.abort();
	}

	@Override
	public boolean isRunning() {
		return page.isRunning();
	}

	@Override
	public void createBean() {
		page.createBean();
	}

	@Override
	public void loadPrevBean() {
		page.loadPrevBean();
	}

	@Override
	public void loadNextBean() {
		page.loadNextBean();
	}

	@Override
	public void loadBean(String id) {
		page.loadBean(id);
	}

	@Override
	public void saveBean() {
		page.saveBean();
	}

	@Override
	public void copyBean() {
		page.copyBean();
	}

	@Override
	public void deleteBean() {
		page.deleteBean();
	}

	@Override
	public void setEnumListProperty(String prop, Object value) {
		page.setEnumListProperty(prop, value);
	}

	@Override
	public void addEntryRow(String prop) {
		page.addEntryRow(prop);
	}

	@Override
	public void addEntryTableRow(String prop, int rowNum) {
		page.addEntryTableRow(prop, rowNum);
	}

	@Override
	public void addBeanTableRow(String prop, String _module, Integer id) {
		page.addBeanTableRow(prop, _module, id);
	}

	@Override
	public void addEnumEntryRow(String prop, Object value) {
		page.addEnumEntryRow(prop, value);
	}

	@Override
	public void populateEntryTableRow(String prop, int rowNum) {
		page.populateEntryTableRow(prop, rowNum);
	}

	@Override
	public void clearEntryTableForm(String prop) {
		page.clearEntryTableForm(prop);
	}

	@Override
	public void deleteEntryRow(String prop, Object index) {
		page.deleteEntryRow(prop, index);
	}

	@Override
	public void setRender(int render) {
		page.setRender(render);
	}

	@Override
	public void uploadFile(String prop, Object file) {
		page.uploadFile(prop, file);
	}

	@Override
	public void getUploadInfo(String prop) {
		page.getUploadInfo(prop);
	}

	@Override
	public void cancelUpload(String prop) {
		page.cancelUpload(prop);
	}

	@Override
	public void setProperty(String prop, Object val) {
		page.setProperty(prop, val);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getProperty(String prop) {
		return (T) ((BeanPageOperation) page).getProperty(prop);
	}

	@Override
	public void setPropertyValue(String prop, Object val) {
		page.setPropertyValue(prop, val);
	}

	@Override
	public void activate() {
		show();
		fire("activate");
	}

	@Override
	public void suspend() {
		fire("suspend");
		hide();
	}

	@Override
	public boolean isActive() {
		return isVisible();
	}

	@Override
	public void show() {
		this.element.show();
	}

	@Override
	public void hide() {
		// Only hide fires update:visible; show does not.
		this.element.hide();
		fire("update:visible");
	}

	@Override
	public boolean isVisible() {
		// Null-safe because it can be queried before createElement has run.
		return element != null && element.visible();
	}
	
	private void fireActivateFilter() {
		// The global event also reaches this page's own activateFilter observer, and the flag is
		// set here as well.
		Javascript.mvc.events.fire("activate-filter");
		filterActive = true;
	}
	
	private void fireDeactivateFilter() {
		Javascript.mvc.events.fire("deactivate-filter");
		filterActive = false;
	}
	
	private void activateFilter() {
		filterActive = true;
	}
	
	private void deactivateFilter() {
		filterActive = false;
	}

	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);

		// A non-empty selected filter in the grid metadata starts the filter as active.
		if(StringUtils.isNotEmpty(ctx.getPageMetadata().getGridInfo().getSelectedFilter())) {
			TagUtils.addAttribute(ctx.getOutput(),"filterActive", Boolean.TRUE);
		}

		// The tag attribute show is emitted as showFilter, while remote and action keep their
		// names.
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "show", "showFilter", Boolean.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "remote", Boolean.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "action");

		// A tag with no children sets loadDef, which initRemotePage uses to decide how to treat
		// the context.
		if (tag.children().isEmpty()) {
			TagUtils.addAttribute(ctx.getOutput(), "loadDef", Boolean.TRUE);
		}
	}

	@Override
	public String tagName() {
		return "filter-page";
	}

}
