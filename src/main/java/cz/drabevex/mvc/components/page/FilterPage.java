package cz.drabevex.mvc.components.page;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseElement;
import cz.drabevex.mvc.components.fields.BaseFormField;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.EventHandlers;
import cz.drabevex.mvc.components.util.Labels;
import cz.drabevex.mvc.components.util.Tests;
import cz.drabevex.mvc.components.view.FilterView;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.dwr.util.DwrUtil;
import cz.drabevex.mvc.filters.core.ListFilter;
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
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

import org.apache.commons.lang3.StringUtils;

/**
 * JS equivalent of <code>PageComponent</code> to deal with filters.
 * Filters are not represented by datagrid row and hence they are implemented using <code>FormPage</code>. The
 * page is initialized, but hidden until it is activated.
 * 
 */
@PageComponent
public class FilterPage extends BaseElement<BeanPageOperation, ComponentOptions> implements BeanPageOperation {

	/**
	 * grid page owning the filter
	 */
	public GridPage grid;

	/**
	 * is filter loaded
	 */
	public boolean filterActive = false;

	/**
	 * is filter shared
	 */
	public boolean filterGlobal = false;

	/**
	 * currently used filter name
	 */
	public String filterName;

	/**
	 * <code>GridPage</code> action updating filter grid result
	 */
	protected String action;

	/**
	 * is component active
	 */
	protected boolean active = false;

	/**
	 * activate and show filter component after init
	 */
	protected boolean showFilter = false;

	/**
	 * is page remote
	 */
	protected boolean remote = false;

	/**
	 * load filter by page definition
	 */
	protected boolean loadDef = false;

	/**
	 * context must be downloaded and page needs to be initialized
	 */
	protected boolean loadCtx = false;

	/**
	 * parent component
	 */
	private ComponentOperation parent;

	/**
	 * init remote page
	 */
	protected Function initRemotePage;

	/**
	 * after page init event handler
	 */
	protected Function onAfterInit;

	/**
	 * set property
	 */
	protected Function onSetProperty;

	/**
	 * clear form
	 */
	protected Function onClearForm;

	/**
	 * on filter submit
	 */
	protected Function onSaveForm;

	private Function createBean;

	private Function fireActivateFilter;

	private Function fireDeactivateFilter;

	private Function activateFilter;

	private Function deactivateFilter;

	public FilterPage() {
		super();
	}

	public FilterPage(final ComponentOperation _parent, final ComponentOptions opts) {
		super(null, opts);
		this.parent = _parent;
		this.grid = (GridPage) parent.getPage();

		// The remote mode is kept as given. When its bean context is not registered yet, the
		// remote page loads it first.
		this.remote = remote;

		if (remote) {
			createRemotePage();
		} else {
			createInnerPage();
		}
		// Each newly constructed filter replaces the single global filter reference.
		Javascript.mvc.filter = this;
	}

	// *******************************
	// * creaters
	// *******************************

	/**
	 * initializes remote <code>FormPage</code>
	 */
	protected void createRemotePage() {
		Javascript.debugPrint("remote FormPage for module: " + getModule());

		final String contextName = getModule() + "Bean";
		final BeanContext ctx = (BeanContext) Javascript.mvc.getContext(contextName);

		if (ctx != null) {
			initRemotePage(contextName);
		} else {
			loadCtx = true;
		}
	}

	/**
	 * initialize <code>FormPage</code> created on client
	 */
	protected void createInnerPage() {
		Javascript.debugPrint("create inner FormPage for module: " + getModule());

		// filter is always for bean
		final String contextName = getModule() + "Bean";
		// The inner page lives in the browser only (its list page loads no filter bean context),
		// so it is built on a client-side bean context, as FormPageInner's inner page is.
		createFormPage(contextName, Tests.dummyBeanContext());

		// The inner page waits for its own after:init.
		page.register("after:init", this.onAfterInit.bind(this));
	}

	/**
	 * initialize page attributes
	 * 
	 * @param contextName
	 */
	protected void initRemotePage(final String contextName) {
		Javascript.debugPrint("init remote page: " + contextName);

		final BeanContext ctx = (BeanContext) Javascript.mvc.getContext(contextName);

		// ctx is loaded or inner filter is used
		if (loadDef && loadCtx) {
			// The context path gets the namespace and a slash only when the namespace is not
			// empty. For example, namespace "app" and context "orderFilterBean" give
			// "app/orderFilterBean".
			ctx.create((Javascript.mvc.namespace != "" ? Javascript.mvc.namespace + "/" : "") + contextName);
		} else if (!loadDef) {
			// Without a page definition, init is replaced so that the after-init handler runs at
			// once and nothing is loaded.
			ctx.init = new Function() {

				void init(final Function handler) {
					handler.call();

				}
			};
		}

		createFormPage(contextName, ctx);

		page.register("after:init", this.onAfterInit.bind(this));
		// When the context had to be downloaded first, doInit skipped page init, so it is done
		// here once the context has arrived.
		if (loadCtx) {
			page.init();
		}

	}

	private void createFormPage(final String contextName, final BeanContext ctx) {
		Javascript.debugPrint("create FormPage: " + getModule());
		// The page has to exist before registration and before setView, because setView hands the
		// view on to this page.
		this.page = new FormPage(ctx, getModule());

		Javascript.mvc.registerPage(contextName, page);

		((FormPage) page).disableDirty();

		this.setView(new FilterView(this, new FormViewOptions() {
		}));
	}

	// *******************************
	// * lifecycle
	// *******************************

	@Override
	protected void validate() {
		// not implemented
	}

	/**
	 * initializes the <code>FormPage</code>, loading its context first if needed
	 */
	@Override
	protected void doInit() {
		super.doInit();

		// The filter always starts hidden and becomes visible only through activate.
		hide();

		if (loadCtx) {
			final String contextName = getModule() + "Bean";
			Javascript.debugPrint("load context js: " + contextName);
			// contextName is bound in so the load callback can call initRemotePage with it.
			Javascript.loadContextJS(contextName, this.initRemotePage.bind(this, contextName));
		} else {
			page.init();
		}

	}

	@Override
	protected void onInit() {
		// not implemented
	}

	/**
	 * forwards inited <code>FormPage</code>, initializes event handlers and activates component
	 */
	protected void onAfterInit() {
		Javascript.debugPrint("onAfterInit");

		initEvents();

		if (showFilter) {
			activate();

			/**
			 * adds css class with resolved action buttons count
			 */
			final jQuery.jQueryResult actionBar = jQuery.Methods.j$(".filter").parent(".action-bar");
			// The count is 1 if the action bar holds any button or button group, otherwise 0.
			final int defaultLines = actionBar.find(".btn-group").size() > 0
					|| actionBar.find(".btn").size() > 0 ? 1 : 0;
			// With buttons and two visible inline form rows, this gives 1 - 1 + 2 = 2 and the
			// class "l2". With no buttons and one row, it gives 0 - 1 + 1 = 0 and the class "l0".
			final int lines = defaultLines - 1 + jQuery.Methods.j$(".filter").find(".form-inline:visible").size();
			actionBar.addClass("l" + lines);
		}

		// after:init is fired only after the events are wired, so listeners see a ready filter.
		fire("after:init");
	}

	/**
	 * registers event handlers for handling of changes from <code>GridPage</code>
	 */
	protected void initEvents() {
		// Page events create, save and update-data are re-fired from this component, so outside
		// listeners can register on the filter instead of the inner page.
		bubble("create");
		bubble("save");
		bubble("update-data");

		// Clearing or saving the form, or setting a property, reloads the grid list.
		page.register("after:create", this.onClearForm.bind(this));
		page.register("after:save", this.onSaveForm.bind(this));
		page.register("after:set-property", this.onSetProperty.bind(this));

		// These grid events set filterActive and also broadcast the state globally.
		grid.register("after:load-filter", this.fireActivateFilter.bind(this));
		grid.register("after:submit-filter", this.fireActivateFilter.bind(this));
		grid.register("after:invoke-filter", this.fireActivateFilter.bind(this));
		grid.register("after:cancel-filters", this.fireDeactivateFilter.bind(this));
		// The form shows the filter that the cancel restored.
		grid.register("after:cancel-filters", this.createBean.bind(this));

		// Global observers only set the flag and do not fire again, so a broadcast cannot loop
		// back.
		Javascript.mvc.events.observe("activate-filter", this.activateFilter.bind(this));
		Javascript.mvc.events.observe("deactivate-filter", this.deactivateFilter.bind(this));
	}

	/**
	 * bubbles page event to this component
	 * 
	 * @param eventName
	 */
	protected void bubble(final String eventName) {
		EventHandlers.bubble(page, this, eventName);
	}

	@Override
	public void register(final String eventName, final Function handler) {
		super.register(eventName, handler);
		// "set:" handlers are also registered on the inner page, since that is where property
		// changes happen. For example, "set:name" is registered as "set:name" on the page.
		if (eventName.startsWith("set:")) {
			this.page.register("set:" + eventName.substring(4), handler);
		}
	}

	/**
	 * loads list of entities by property value
	 * 
	 * @param property
	 * @param value
	 * @param result
	 */
	protected void onSetProperty(final String property, final Object value, final ActionResult result) {
		// Properties starting with "$" never trigger a grid reload.
		if (!property.startsWith("$")) {
			// With a valid action, the grid invokes that filter action with property, formatted
			// value and, for label beans, the label text. Otherwise the grid submits the changed
			// filter (the filter context keeps it as the template of the list's next filter).
			if (Javascript.mvc.isValid(action)) {
				final String params[] = {};
				params[0] = property;
				params[1] = BaseFormField.format(value);
				if (Labels.isLabelBean(value)) {
					params[2] = ((EnumLabelBean) value).labelText;
				}
				grid.invokeFilter(action, params);
			} else {
				grid.submitFilter();
			}
		}
	}

	/**
	 * loads list of entities
	 * 
	 * @param result
	 */
	protected void onClearForm(final Object result) {
		Javascript.debugPrint("clear filter[" + getModule() + "]");
		grid.loadList();
	}

	/**
	 * loads list of entities
	 */
	protected void onSaveForm() {
		Javascript.debugPrint("submit filter[" + getModule() + "]");
		grid.loadList();
	}

	// *******************************
	// * properties
	// *******************************

	@Override
	protected void createElement() {
		// For a grid module "order", the element id is "f-page-orderFilter". The extra class
		// "show" is added only when showFilter is set.
		element = ComponentUtils.newDiv("f-page-" + getModule(),
				"filter" + (showFilter ? " show" : ""));
	}

	@Override
	public void addComponent(final ElementOperation component) {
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

	@Override
	public FormViewOperation getView() {
		return page.getView();
	}

	@Override
	public void setView(final FormViewOperation view) {
		page.setView(view);
	}

	@Override
	public String getContextPath() {
		return page.getContextPath();
	}

	@Override
	public String getModule() {
		// The filter module is always the grid module plus "Filter", and the context name adds
		// "Bean" on top of that.
		return grid.getModule() + "Filter";
	}

	// *******************************
	// * API
	// *******************************

	@Override
	public void invokeAction(final String actionName, final Object[] params) {
		// Actions and enum lookups go to the owning grid, not the inner form page.
		grid.invokeAction(actionName, params);
	}

	@Override
	public void getEnumLabels(final String prop, final Function handler) {
		grid.getEnumLabels(prop, handler);
	}

	@Override
	public void getFilteredEnumLabels(final String prop, final String query, final Function handler) {
		grid.getFilteredEnumLabels(prop, query, handler);
	}

	@Override
	public String[] autocomplete(final String query, final Object opts) {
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

	// *******************************
	// * Bean API
	// *******************************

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
	public void loadBean(final String id) {
		page.loadBean(id);
	}

	@Override
	public void saveBean(final String name) {
		page.saveBean(name);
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
	public void setEnumListProperty(final String prop, final Object value) {
		page.setEnumListProperty(prop, value);
	}

	@Override
	public void addEntryRow(final String prop) {
		page.addEntryRow(prop);
	}

	@Override
	public void addEntryTableRow(final String prop, final int rowNum) {
		page.addEntryTableRow(prop, rowNum);
	}

	@Override
	public void addBeanTableRow(final String prop, final String _module, final Integer id) {
		page.addBeanTableRow(prop, _module, id);
	}

	@Override
	public void addEnumEntryRow(final String prop, final Object value) {
		page.addEnumEntryRow(prop, value);
	}

	@Override
	public void populateEntryTableRow(final String prop, final int rowNum) {
		page.populateEntryTableRow(prop, rowNum);
	}

	@Override
	public void clearEntryTableForm(final String prop) {
		page.clearEntryTableForm(prop);
	}

	@Override
	public void deleteEntryRow(final String prop, final Object index) {
		page.deleteEntryRow(prop, index);
	}

	@Override
	public void setRender(final int render) {
		page.setRender(render);
	}

	@Override
	public void uploadFile(final String prop, final Object file) {
		page.uploadFile(prop, file);
	}

	@Override
	public void getUploadInfo(final String prop) {
		page.getUploadInfo(prop);
	}

	@Override
	public void cancelUpload(final String prop) {
		page.cancelUpload(prop);
	}

	@Override
	public void setProperty(final String prop, final Object val) {
		page.setProperty(prop, val);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getProperty(final String prop) {
		return page.getProperty(prop);
	}

	@Override
	public void setPropertyValue(final String prop, final Object val) {
		page.setPropertyValue(prop, val);
	}

	// *******************************
	// * component API
	// *******************************

	@Override
	public void activate() {
		// Calling it repeatedly is harmless. The element is shown before "activate" fires, so
		// listeners see it visible.
		if (!active) {
			active = true;
			show();
			fire("activate");
		}
	}

	@Override
	public void suspend() {
		// "suspend" fires while the element is still visible, and it is hidden afterwards.
		if (active) {
			active = false;
			fire("suspend");
			hide();
		}
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public void show() {
		// Before the element is created, show and hide do nothing and fire no event.
		if (this.element != null) {
			this.element.show();
			fire("update:visible");
		}
	}

	@Override
	public void hide() {
		if (this.element != null) {
			// Bootstrap's class show would keep the element displayed
			this.element.removeClassName("show");
			this.element.hide();
			fire("update:visible");
		}
	}

	@Override
	public boolean isVisible() {
		return this.element != null && this.element.visible();
	}

	/**
	 * Grid-side changes set the flag after notifying other observers.
	 */
	private void fireActivateFilter() {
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

	// *******************************
	// * dirty API
	// *******************************

	@Override
	public boolean isDirty() {
		// not implemented
		return false;
	}

	@Override
	public void disableDirty() {
		// not implemented
	}

	@Override
	public void updateDirty(final String msg) {
		// not implemented
	}

	@Override
	public void resetDirty() {
		// not implemented
	}

	// *******************************
	// * tag
	// *******************************

	@Override
	protected void processAttributes(final TagContext ctx, final TagInfo tag) {
		super.processAttributes(ctx, tag);
		// filter is loaded

		if (StringUtils.isNotEmpty(ctx.getPageMetadata().getGridInfo().getSelectedFilter())) {
			TagUtils.addAttribute(ctx.getOutput(), "filterActive", Boolean.TRUE);
			TagUtils.addAttribute(ctx.getOutput(), "filterName", ctx.getPageMetadata().getGridInfo().getSelectedFilter());
			// session filter is used
			final ListFilter filter = DwrUtil.getSessionAttr(ctx.getPageMetadata().getModule() + "Filter",
					ListFilter.class);
			// The global flag is written only when a session filter for the module exists. It is
			// true when that filter has no user id.
			if (filter != null) {
				TagUtils.addAttribute(ctx.getOutput(), "filterGlobal", StringUtils.isBlank(filter.getUserID()));
			}
		}

		// The tag attribute "show" is emitted as "showFilter".
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "show", "showFilter", Boolean.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "remote", Boolean.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "action");

		// takes all properties from <def> tag
		if (tag.children().isEmpty()) {
			TagUtils.addAttribute(ctx.getOutput(), "loadDef", Boolean.TRUE);
		}
	}

	@Override
	public String tagName() {
		return "filter-page";
	}
}
