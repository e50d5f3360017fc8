/*
 * Shows an entity's audit trail as a small table inside a fieldset, with a button that switches
 * between a short and a full history. The short view is built on the client: each setData call
 * turns the created, lastUpdate and lastAccess entries of an AuditInfo into up to three rows. The
 * full view comes from the page's "load-audit-records" action, and its result arrives through the
 * handler registered in the constructor. The inner GridView treats this element as its page
 * through the BaseGridPageOperation methods. Those methods either forward to the real page or do
 * nothing.
 */
package cz.drabevex.mvc.components.fields;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.columns.DateTimeColumn;
import cz.drabevex.mvc.components.columns.SelectColumn;
import cz.drabevex.mvc.components.columns.TextColumn;
import cz.drabevex.mvc.components.cond.ShowCond;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.EventHandlers;
import cz.drabevex.mvc.components.util.Labels;
import cz.drabevex.mvc.components.view.GridView;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ActionButton;
import cz.drabevex.mvc.js.api.BaseGridPageOperation;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.WidgetOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.api.options.GridViewOptions;
import cz.drabevex.mvc.js.api.options.HistoryTableOptions;
import cz.drabevex.mvc.js.api.options.SelectColumnOptions;
import cz.drabevex.mvc.js.api.options.ToggleOptions;
import cz.drabevex.mvc.js.context.ActionResult;
import cz.drabevex.mvc.js.context.AuditInfo;
import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Grid audit record.
 */
@PageComponent
public
class HistoryTableElement extends BaseNestedViewElement<AuditInfo, HistoryTableOptions> implements BaseGridPageOperation<BeanPageOperation> {
	// Elements


	protected
	ActionButton maximizeBtn;


	/**
	 * Inner table created in doInit. setData and both history setters call it directly, so none of
	 * them may run before doInit.
	 */
	protected
	GridViewOperation grid;


	// Properties


	private
	Array historySmall; // ping*


	/**
	 * When non-null, toggleHistory shows this list straight away instead of asking the server for
	 * it.
	 */
	private
	Array historyFull;


	/**
	 * Operation labels for the "op" column. SelectColumn reads them in doInit.
	 */
	protected
	Labels opLabels;

	// Function List

	protected
	Function toggleHistory;


	/**
	 * Bound to this instance and registered on the page as the after-handler for
	 * "load-audit-records".
	 */
	protected
	Function onSetFullHistory;


	public
	HistoryTableElement() {
	}


	public
	HistoryTableElement(final WidgetOperation parent, final HistoryTableOptions opts) {
		// The parent constructor runs first, so module and page are already set when they are used
		// below.
		super(parent, opts);
		// If no module is configured, "AuditInfo" is used, and getModule returns it to the inner
		// grid.
		if (!Javascript.mvc.isValid(module))
			module = "AuditInfo";

		bubble("update-data");
		// The full-history response comes back here asynchronously, not as a return value of
		// toggleHistory.
		page.register("after:load-audit-records", onSetFullHistory.bind(this));
	}


	@Override
	protected
	void initOptions(final HistoryTableOptions opts) {
		super.initOptions(opts);
		// Any configured property is overwritten, so this field always binds to auditInfo.
		opts.property = "auditInfo";

		if (Javascript.mvc.isValid(opts.labelList)) {
			// The labelList written by processAttributes becomes a Labels object here. The raw
			// list is then removed from the options.
			opts.opLabels = new Labels(opts.labelList);
			Javascript._JS("delete opts.labelList");
		}
	}


	protected
	void bubble(final String eventName) {
		EventHandlers.bubble(page, this, eventName);
	}


	@Override
	protected
	void doInit() {
		super.doInit();

		// A bare inner table: no header, navigation, click handling, selection, scrolling, borders
		// or striping.
		grid = new GridView(this,  new GridViewOptions(){{
			styleClass = "";
			tableClass = "table table-tiny";
			useNavigation = false;
			useClick = false;
			autoSelect = false;
			useScroll = false;
			useBorder = false;
			useEvenOdd = false;
			useHeader = false;
			inner = true;
		}});
		grid.init();

		// Columns are added in this order, so each row shows the operation, then the timestamp,
		// then the user's full name.
		new SelectColumn(grid, new SelectColumnOptions(){{
			id = "auditInfo-op";
			property = "op";
			labels = HistoryTableElement.this.opLabels;
		}}).init();

		new DateTimeColumn(grid, new ColumnOptions(){{
			id = "auditInfo-timestamp";
			property = "timestamp";
		}}).init();

		new TextColumn(grid, new ColumnOptions(){{
			id = "auditInfo-userFullname";
			property = "userFullname";
		}}).init();

		// Three ShowCond toggles are attached to this element, one for each of the three audit
		// properties, each with neg set and a one-value list.
		new ShowCond(this, new ToggleOptions(){{
			property = "auditInfo.created";
			neg = true;
			values = new String[]{""};
		}});

		new ShowCond(this, new ToggleOptions(){{
			property = "auditInfo.lastUpdate";
			neg = true;
			values = new String[]{""};
		}});

		new ShowCond(this, new ToggleOptions(){{
			property = "auditInfo.lastAccess";
			neg = true;
			values = new String[]{""};
		}});
	}

	// Element functions


	@Override
	protected
	void createElement() {

		// The toggle button sits inside the fieldset. Its icon class is the only record of which
		// view is showing.
		element = ComponentUtils.newFieldset(id, "history", label);
		maximizeBtn = (ActionButton) ComponentUtils.newIconButton("toggle-history", "resize-full");
		maximizeBtn.appendClassName("action-element");
		maximizeBtn.executeAction = toggleHistory.bind(this);
		element.appendChild(maximizeBtn);
	}


	@Override
	protected
	void doEnable() {
		this.element.removeClassName("disabled");
	}


	@Override
	protected
	void doDisable() {
		this.element.addClassName("disabled");
	}


	/**
	 * A minimized view expands, using the cached list when there is one and otherwise asking the
	 * server. An expanded view collapses straight back to the short rows.
	 */
	protected
	void toggleHistory() {
		/* zobrazuje se stav ping */
		if (isMinimized()) {
			/* Load full history */
			if (historyFull != null) {
				setFullHistory(historyFull);
			} else {
				page.invokeAction("load-audit-records", null);
			}
		/* zobrazuje se stav pong */
		} else {
			setBasicHistory();
		}
	}


	protected
	void onSetFullHistory(final Object[] params, final ActionResult result) {
		// When reload is true the grid data is left as it is, and only the expanded styling and
		// icon are applied.
		setFullHistory(result.reload.booleanValue()
			? null
			: (Array)result.data);
	}


	protected
	void setBasicHistory() {
		this.element.removeClassName("full");
		maximizeBtn.down("i").removeClassName("icon-resize-small");
		maximizeBtn.down("i").appendClassName("icon-resize-full");
		grid.setData(historySmall);
		// The second div inside the grid element gets the scroll class only while the full history
		// is shown.
		grid.getElement().down("div:nth-of-type(2)").removeClassName("scroll");
	}


	protected
	void setFullHistory(final Array data) {
		this.element.addClassName("full");
		maximizeBtn.down("i").removeClassName("icon-resize-full");
		maximizeBtn.down("i").appendClassName("icon-resize-small");
		if (data != null)
			grid.setData(data);
		grid.getElement().down("div:nth-of-type(2)").addClassName("scroll");
	}


	protected
	boolean isMinimized() {
		// Reads the state from the icon: resize-full means the short view is showing and the
		// button will expand it.
		return maximizeBtn.down("i").hasClassName("icon-resize-full");
	}


	@Override
	public
	void setData(final AuditInfo data) {
		super.setData(data);
		// Rebuilt on every call, keeping the order created, lastUpdate, lastAccess and skipping
		// invalid entries. For example, data with only created and lastAccess gives two rows.
		historySmall = new Array();
		if (Javascript.mvc.isValid(data)) {
			if (Javascript.mvc.isValid(data.created))
				historySmall.push(data.created);
			if (Javascript.mvc.isValid(data.lastUpdate))
				historySmall.push(data.lastUpdate);
			if (Javascript.mvc.isValid(data.lastAccess))
				historySmall.push(data.lastAccess);
		}
		grid.setData(historySmall);
		// If new data arrives while the full history is showing, the view collapses, so the grid
		// never keeps rows from the previous record.
		if (hasUI() && !isMinimized()) {
			setBasicHistory();
		}
	}


	// Widget Operations


	@Override
	protected
	void setViewValue() {
		/* nothing */
	}


	@Override
	protected
	void setFormValue() {
		/* nema input */
	}


	@Override
	public
	BeanPageOperation getPage() {
		// The inner grid's page is this element itself, cast so the grid's calls land on the
		// methods below.
		return (BeanPageOperation)(Object)this;
	}


	@Override
	public
	GridViewOperation getView() {
		return grid;
	}


	@Override
	public
	void setView(final GridViewOperation view) {
		grid = view;
	}


	@Override
	public
	String getContextPath() {
		return page.getContextPath();
	}


	@Override
	public
	String getModule() {
		return module;
	}


	@Override
	public
	void abort() {
		/* nothing */
	}


	@Override
	public
	void invokeAction(final String actionName, final Object[] params) {
		page.invokeAction(actionName, params);
	}


	@Override
	public
	void getEnumLabels(final String _property, final Function handler) {
		page.getEnumLabels(_property, handler);
	}


	@Override
	public
	void getFilteredEnumLabels(final String _property, final String query, final Function handler) {
		page.getFilteredEnumLabels(_property, query, handler);
	}


	@Override
	public
	String[] autocomplete(final String query, final Object opts) {
		return page.autocomplete(query, opts);
	}


	/**
	 * This element never reports a running request, and the list, paging and filter operations
	 * below do nothing, because the table is only filled by setData and the history setters.
	 */
	@Override
	public
	boolean isRunning() {
		return false;
	}


	@Override
	public
	void loadEmpty() {
		/* nothing */
	}


	@Override
	public
	void loadList() {
		/* nothing */
	}


	@Override
	public
	void deleteRow(final int rowNum) {
		/* nothing */
	}


	@Override
	public
	void filterPage(final int pageNum) {
		/* nothing */
	}


	@Override
	public
	void filterColumn(final String column, final String direction) {
		/* nothing */
	}


	@Override
	public
	void loadPage(final int pageNumber, final Function callback) {
		/* nothing */
	}


	@Override
	public
	void invokeFilter(final String action, final String[] params) {
		/* nothing */
	}


	@Override
	public
	void loadFilter(final String filterName) {
		/* nothing */
	}


	@Override
	public
	void submitFilter() {
		/* nothing */
	}


	@Override
	public
	void saveFilter(final String filterName) {
		/* nothing */
	}


	@Override
	public
	void deleteFilter(final Integer filterId) {
		/* nothing */
	}


	@Override
	public
	void cancelFilters() {
		/* nothing */
	}


	@Override
	public
	void filterList(final String query, final String[] properties) {
		/* nothing */
	}


	@Override
	protected
	void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		// Sends the labels of the enum at auditInfo.created.op to the client, where initOptions
		// turns them into opLabels.
		TagUtils.addAttribute(ctx.getOutput(), "labelList", ctx.getEnumLabels("auditInfo.created.op"));
	}


	@Override
	protected
	String createComponentId(TagContext ctx, TagInfo tag) {
		// The id is the tag name plus a generated number, for example "history-table-3".
		return tagName() + "-" + nextGeneratedId();
	}


	@Override
	protected
	String defaultLabel(TagContext ctx, TagInfo tag) {
		return "AuditInfo.history";
	}


	@Override
	public
	String tagName() {
		return "history-table";
	}

}
