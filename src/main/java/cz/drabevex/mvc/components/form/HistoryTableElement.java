/*
 * Shows a record's audit trail as a fieldset holding a small headerless grid with three columns:
 * operation label, timestamp and user full name. setData builds a short list from the created,
 * lastUpdate and lastAccess entries, and the resize button switches between that list and a full
 * list. The full list comes from historyFull when set, otherwise from the page's
 * "load-audit-records" action, whose result arrives through the "after:load-audit-records"
 * handler. The element also acts as the grid's page: context path, module, actions, enum labels
 * and autocomplete go to the enclosing page, while the paging, filtering and loading calls do
 * nothing.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseCond;
import cz.drabevex.mvc.components.GridView;
import cz.drabevex.mvc.components.grid.DateTimeColumn;
import cz.drabevex.mvc.components.grid.SelectColumn;
import cz.drabevex.mvc.components.grid.TextColumn;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.EventHandlers;
import cz.drabevex.mvc.components.util.Labels;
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

public class HistoryTableElement extends BaseNestedViewElement<AuditInfo, HistoryTableOptions>
		implements BaseGridPageOperation<BeanPageOperation> {

	// HTML elements
	protected ActionButton maximizeBtn;

	// sub-components
	protected GridViewOperation grid;

	// history data
	private Array historySmall;
	/**
	 * Full audit list; when non-null, expanding shows it directly instead of invoking the load
	 * action.
	 */
	private Array historyFull;

	// op labels
	protected Labels opLabels;

	// methods
	protected Function toggleHistory;
	/**
	 * Methods are also held as Function fields so they can be bound to this and handed out as
	 * callbacks, as in page.register and the button's executeAction.
	 */
	protected Function onSetFullHistory;

	public HistoryTableElement() {
	}

	public HistoryTableElement(WidgetOperation parent, HistoryTableOptions opts) {
		super(parent, opts);
		// default module if undefined
		if (!Javascript.mvc.isValid(module)) {
			// getModule returns this value, so the grid sees "AuditInfo" as its module unless
			// options supplied one.
			module = "AuditInfo";
		}
		bubble("update-data");
		// The load action's result comes back through this page event rather than a direct
		// callback, so the handler must be registered before the button can trigger the load.
		page.register("after:load-audit-records", onSetFullHistory.bind(this));
	}

	@Override
	protected void initOptions(HistoryTableOptions opts) {
		super.initOptions(opts);
		// The bound property is always "auditInfo", whatever the markup says.
		opts.property = "auditInfo";
		// create labels instance
		if (Javascript.mvc.isValid(opts.labelList)) {
			// labelList is the attribute that processAttributes emits; it is wrapped into Labels
			// for the op column and then removed from the options object.
			opts.opLabels = new Labels(opts.labelList);
			Javascript.__("delete opts.labelList");
		}
	}

	protected void bubble(String eventName) {
		EventHandlers.bubble(page, this, eventName);
	}

	@Override
	protected void doInit() {
		super.doInit();
		// create inner grid view
		grid = new GridView(this, new GridViewOptions() {
			{
				styleClass = "";
				tableClass = "table table-tiny";
				useNavigation = false;
				useClick = false;
				autoSelect = false;
				useScroll = false;
				useBorder = false;
				useEvenOdd = false;
				useHeader = false;
				// Everything except the plain table is switched off, so the grid is a static
				// listing with no header, clicks, selection, paging or scrolling of its own.
				inner = true;
			}
		});
		grid.init();
		// create columns
		// -> op
		new SelectColumn(grid, new SelectColumnOptions() {
			{
				id = "auditInfo-op";
				property = "op";
				// The op column translates operation codes through the element's opLabels.
				labels = HistoryTableElement.this.opLabels;
			}
		}).init();
		// -> timestamp
		new DateTimeColumn(grid, new ColumnOptions() {
			{
				id = "auditInfo-timestamp";
				property = "timestamp";
			}
		}).init();
		// -> users
		new TextColumn(grid, new ColumnOptions() {
			{
				id = "auditInfo-userFullname";
				property = "userFullname";
			}
		}).init();
		// set state
		new BaseCond("visible", true, this, new ToggleOptions() {
			{
				property = "id";
				neg = true;
				// Visibility is tied to the id property, negated against a value list holding only
				// the empty string.
				values = new String[] { "" };
			}
		});
	}

	@Override
	protected void createElement() {
		element = ComponentUtils.newFieldset(id, "history", label);
		// create expand view button
		maximizeBtn = (ActionButton) ComponentUtils.newIconButton("toggle-history", "resize-full");
		maximizeBtn.appendClassName("action-element");
		// Bound so the button runs toggleHistory with this element as receiver.
		maximizeBtn.executeAction = toggleHistory.bind(this);
		element.appendChild(maximizeBtn);
	}

	@Override
	protected void doEnable() {
		element.removeClassName("disabled");
	}

	@Override
	protected void doDisable() {
		element.addClassName("disabled");
	}

	protected void toggleHistory() {
		// The minimized state is not kept in a flag; it is read back from the button icon's class.
		if (isMinimized()) {
			// check full history
			if (historyFull != null) {
				setFullHistory(historyFull);
			} else {
				// No parameters are sent; the grid is filled later by onSetFullHistory.
				page.invokeAction("load-audit-records", null);
			}
		} else {
			setBasicHistory();
		}
	}

	protected void onSetFullHistory(Object[] params, ActionResult result) {
		// When the result asks for a reload, null is passed, so the layout switches to full while
		// the grid keeps its current rows.
		setFullHistory(result.reload ? null : (Array) result.data);
	}

	protected void setBasicHistory() {
		element.removeClassName("full");
		maximizeBtn.down("i").removeClassName("icon-resize-small");
		maximizeBtn.down("i").appendClassName("icon-resize-full");
		grid.setData(historySmall);
		// The grid's second inner div carries the scroll class only in the full state.
		grid.getElement().down("div:nth-of-type(2)").removeClassName("scroll");
	}

	protected void setFullHistory(Array data) {
		element.addClassName("full");
		maximizeBtn.down("i").removeClassName("icon-resize-full");
		maximizeBtn.down("i").appendClassName("icon-resize-small");
		if (data != null) {
			grid.setData(data);
		}
		grid.getElement().down("div:nth-of-type(2)").addClassName("scroll");
	}

	protected boolean isMinimized() {
		// True while the icon still offers "resize-full", which setBasicHistory restores and
		// setFullHistory replaces.
		return maximizeBtn.down("i").hasClassName("icon-resize-full");
	}

	@Override
	public void setData(AuditInfo data) {
		super.setData(data);
		// prepare history for grid view
		historySmall = new Array<>();
		if (Javascript.mvc.isValid(data)) {
			if (Javascript.mvc.isValid(data.created)) historySmall.push(data.created);
			if (Javascript.mvc.isValid(data.lastUpdate)) historySmall.push(data.lastUpdate);
			if (Javascript.mvc.isValid(data.lastAccess)) historySmall.push(data.lastAccess);
		}
		// pass data to columns
		grid.setData(historySmall);
	}

	/**
	 * No view or form value of its own; the grid shows the data set in setData.
	 */
	@Override
	protected void setViewValue() {

	}

	@Override
	protected void setFormValue() {

	}

	@Override
	public BeanPageOperation getPage() {
		// the element acts as the grid's page
		return (BeanPageOperation) (Object) this;
	}

	@Override
	public GridViewOperation getView() {
		return grid;
	}

	@Override
	public void setView(GridViewOperation view) {
		grid = view;
	}

	@Override
	public String getContextPath() {
		return page.getContextPath();
	}

	@Override
	public String getModule() {
		return module;
	}

	@Override
	public void invokeAction(String actionName, Object[] params) {
		page.invokeAction(actionName, params);
	}

	@Override
	public void getEnumLabels(String _property, Function handler) {
		page.getEnumLabels(_property, handler);
	}

	@Override
	public void getFilteredEnumLabels(String _property, String query, Function handler) {
		page.getFilteredEnumLabels(_property, query, handler);
	}

	@Override
	public String[] autocomplete(String query, Object opts) {
		return page.autocomplete(query, opts);
	}

	/**
	 * Grid container methods
	 */

	@Override
	public void abort() {
	}

	@Override
	public boolean isRunning() {
		// The element never loads pages itself, so nothing is ever reported as running.
		return false;
	}

	/**
	 * Grid view methods
	 */

	@Override
	public void loadEmpty() {
	}

	@Override
	public void loadList() {
	}

	@Override
	public void deleteRow(int rowNum) {
	}

	@Override
	public void filterPage(int pageNum) {
	}

	@Override
	public void filterColumn(String column, String direction) {
	}

	@Override
	public void loadPage(int pageNumber, Function callback) {
	}

	@Override
	public void invokeFilter(String action, String[] params) {
	}

	@Override
	public void loadFilter(String filterName) {
	}

	@Override
	public void submitFilter() {
	}

	@Override
	public void saveFilter(String filterName) {
	}

	@Override
	public void deleteFilter(Integer filterId) {
	}

	@Override
	public void cancelFilters() {
	}

	@Override
	public void filterList(String query, String[] properties) {
	}

	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		// The enum labels of "auditInfo.created.op" are emitted as labelList, which initOptions
		// turns into the op labels.
		TagUtils.addAttribute(ctx.getOutput(), "labelList", ctx.getEnumLabels("auditInfo.created.op"));
	}

	@Override
	protected String createComponentId(TagContext ctx, TagInfo tag) {
		// The id is the tag name plus the next generated id, joined by "-".
		return tagName() + "-" + nextGeneratedId();
	}

	@Override
	protected String defaultLabel(TagContext ctx, TagInfo tag) {
		// Message key used as the label when none is given.
		return "AuditInfo.history";
	}

	@Override
	public String tagName() {
		return "history-table";
	}
}
