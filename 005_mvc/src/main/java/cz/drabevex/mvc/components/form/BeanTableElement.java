/*
 * Renders a form bean's array property as an HTML table, and also handles its page tag on the
 * server side. On the server, visitTag walks the tag's child elements and registers columns and
 * group actions through PageUtil inside the current DWR script session. In the browser, addColumn
 * and addAction build the columns and buttons. setRows sorts the rows and renders them through
 * dwr.util.replaceHtmlRows with the row and cell creators. Row clicks, inline editors, deletes and
 * checkboxes map the displayed row back to its index in _value before calling the view or
 * navigating. clearUI looks up the choose and insert buttons that createEditUI later uses, so it
 * has to run first.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.components.actions.ActionElement;
import cz.drabevex.mvc.components.grid.FormColumnAction;
import cz.drabevex.mvc.components.grid.MVCTableCellElement;
import cz.drabevex.mvc.components.grid.MVCTableRowElement;
import cz.drabevex.mvc.components.grid.TableColumn;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.interfaces.TagHandler;
import cz.drabevex.mvc.js.Array;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.EntryTableButton;
import cz.drabevex.mvc.js.EntryTableOperation;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.GridViewElement;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.PageViewOperation;
import cz.drabevex.mvc.js.Popup;
import cz.drabevex.mvc.util.PageUtil;

import java.util.Iterator;
import java.util.Set;

import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

/**
 * Table element whose value (_value) is the array of row beans; it also acts as the entry-table
 * operation target for its buttons, rows and cells.
 */
public class BeanTableElement extends ViewElement implements EntryTableOperation, GridViewElement {
	/**
	 * Visible columns in display order; cellCreatorCallback indexes this array by options.cellNum,
	 * and addColumn keeps it aligned entry-for-entry with defs.
	 */
	public TableColumn[] columns = new TableColumn[0];
	/**
	 * Columns that get no cell of their own; evenOddRowCreator applies their columnHandler to each
	 * row instead.
	 */
	protected TableColumn[] hidden = new TableColumn[0];
	/**
	 * When set, setRows sorts rows by this column's sortable value and reverses them if its
	 * direction is "desc".
	 */
	public TableColumn selectedColumn;
	/**
	 * One getData function per visible column, bound to that column, passed to replaceHtmlRows as
	 * the cell data functions.
	 */
	public Function[] defs = new Function[0];

	private EntryTableButton chooseBtn = null;
	private EntryTableButton insertBtn = null;
	private Popup popup = null;
	private int tableWidth = 0;
	public Element grid;
	/**
	 * Row order from the last sorted render; when set, a displayed row number is turned into a
	 * _value index through that row's "poradi" value minus one.
	 */
	private Array sortedRows = null;
	/**
	 * One "true"/"false" string per row, indexed by _value position, reset on every setRows and
	 * passed whole to the group action.
	 */
	public Object[] checkedRows = null;
	private String groupAction = null;
	private boolean useLinks = false;
	private boolean useNavigation = true;
	@Deprecated private String linkFromProperty;
	/**
	 * Base URL ending in "?" or "&", built by createLinkParams; changeWindowLocation and
	 * createRowLink append a single parameter to it.
	 */
	private String linkUri;
	public String linkLayout = "form";
	public String linkProperty = "id";
	public String _linkModule;
	public String _linkParam;
	public Function linkModule;
	public Function linkParam;

	public Function evenOddRowCreator;
	public Function cellCreatorCallback;
	public Function getData;
	public Function getSortableData;
	private Function onClickRowHandler;
	private Function onOpenEditorHandler;
	private Function cellHasData;
	protected Function focusButton;
	private Function getPopupParams;
	private Function setRows;
	protected Function onNewRow;
	protected Function onDeleteRow;
	private Function onNewEntryClicked;
	public Function onDeleteEntryClicked;
	public Function onInsertBtnClicked;
	private Function loadBeanLabels;

	/**
	 * Empty arrays keep length() and the row loops working before any data is set.
	 */
	public BeanTableElement() {
		_value = new Object[0];
		checkedRows = new Object[0];
	}

	/**
	 * Module used in row links, resolved for the given row through Options.getDynamicOption with
	 * _linkModule as both option and default.
	 */
	public String linkModule(Object row) {
		return Options.getDynamicOption(row, _linkModule, _linkModule);
	}

	/**
	 * Builds "<param>=<rowId>", where rowId comes from the row property named by linkProperty;
	 * returns null when the row has no such value. With module "order", linkProperty "id", the
	 * default param and row id 7, the result is "orderId=7".
	 */
	public String linkParam(Object row) {
		String linkP = Options.getDynamicOption(row, linkProperty, linkProperty);

		Object rowId = get(row, linkP);
		if (rowId != null) {
			String linkPar = Options.getDynamicOption(row, _linkParam, linkModule(row) + "Id");
			return linkPar + "=" + rowId;
		} else return null;
	}

	/**
	 * Vraci '&komponenta=tab&parametr=hodnota' reprezentujici dalsi query parametry pro link
	 */
	private String getLinkParams(Object row) {
		return "";
	}

	/**
	 * Creates TableColumn with its columnId = nestedProperty + '[].' + column.property
	 */
	public void addColumn(Object opts, Object column) {
		// With property "items" and column property "price", columnId is "items[].price". Without
		// a property, the column's "id" option is used instead, and opts also get nestedProperty
		// and the context path for the column's init.
		String columnId, colProperty = (String) get(opts, "property");
		TableColumn col;

		if (colProperty != null) {
			columnId = property + "[]." + colProperty;
			col = $Column(property + "[]." + colProperty);
		} else {
			columnId = property + "[]." + (String) get(opts, "id");
			col = $Column(columnId);

			put(opts, "nestedProperty", property);
			put(opts, "path", view.getContextPath());
		}

		// If no column object is found for the id, the column is silently not added.
		if (col != null) {
			JSObject.extend(col, column);
			col.initialize();

			col.gridView = this;
			col.init(opts);
			col.columnId = columnId;
			// A visible column and its getData function are pushed together, so columns[i] and
			// defs[i] always describe the same cell.
			if (col._hidden) {
				if (hidden == null) hidden = new TableColumn[0];
				push(hidden, col);
			} else {
				push(columns, col);
				push(defs, getData.bind(this, col));
			}
		}
	}

	/**
	 * Adds a button to the following "p.group-actions" paragraph and unhides it. The button id is
	 * "<id>-action", where id defaults to the action name, and the button class defaults to
	 * "btn70". view.initAction wires the button to func.
	 */
	public void addAction(Object opts, Object func) {
		String actionName = (String) get(opts, "name");
		final String _id = Options.getStrOption(opts, "id", actionName);
		Element actionBtnContainer = next("p.group-actions");
		actionBtnContainer.removeClassName("hidden");

		final String actionLabel = (String) get(opts, "label");

		ActionElement btn = (ActionElement) elem("input", new Object() {
			String id = _id + "-action";
			String type = "button";
			String name = actionName;
			String value = actionLabel;
		});

		actionBtnContainer.appendChild(btn);
		btn.appendClassName(Options.getStrOption(opts, "btnClass", "btn70"));
		btn.appendClassName("autofocus");

		view.initAction(btn, func, opts);
	}

	/**
	 * rowNum parity gives "even"/"odd" striping; the "navigable-row" class added here is what
	 * onClickRowHandler requires before it reacts.
	 */
	public Element evenOddRowCreator(Javascript.dwr.util.RowOptions options) {
		MVCTableRowElement row = htmlTableRow(options);
		row.rowNum = options.rowNum;
		row.gridTable = this;
		row.appendClassName(options.rowNum % 2 == 0 ? "even" : "odd");
		if (useNavigation) {
			row.appendClassName("navigable-row");
			row.appendClassName("cursor-pointer");
		}
		if (hidden != null) {
			for (int c = 0; c < hidden.length; c++)
				hidden[c].columnHandler(row, options);

			return row;
		}
		return row;
	}

	public Element cellCreatorCallback(Javascript.dwr.util.RowOptions options) {
		MVCTableCellElement td = htmlTableCell(options);
		td.rowNum = options.rowNum;
		td.cellNum = options.cellNum;
		td.gridTable = this;

		// cellNum counts only visible cells, which matches columns because hidden columns are
		// never added to it.
		TableColumn column = columns[options.cellNum];
		column.columnHandler(td, options);

		// Editors are only active when rendering a form. The cell keeps its current value in
		// cellData; an auto-edit column opens its editor right away, otherwise the cell is marked
		// "editable-cell", which onOpenEditorHandler checks.
		if (isRenderForm() && column._editor) {
			td.cellData = getNestedBeanProperty(options.rowData, column.property);
			if (column._autoEdit) onOpenEditor(td);
			else {
				td.appendClassName("editable-cell");
				td.appendClassName("cursor-auto");
			}
		} else if (column.property != null && useNavigation) {
			td.appendClassName("navigable-row");
			td.appendClassName("cursor-pointer");
		}

		return td;
	}

	/**
	 * Cell content for one column and row: the displayHandler text, wrapped in an anchor to
	 * createRowLink when useLinks is on and the cell is not an active form editor. A null value
	 * gives the column's nullValue or "", and a column without a property gets
	 * displayHandler(null).
	 */
	public Object getData(TableColumn column, Object row) {
		if (column.property != null) {
			Object propertyValue = getNestedBeanProperty(row, column.property);
			if (propertyValue != null) {
				String data = column.displayHandler(propertyValue);
				if (data != null && data != "" && useLinks && (!column._editor || !isRenderForm())) {
					final String url = createRowLink(row);
					Element anchor = (Element) elem("a", new Object() {
						String href = url;
					});
					anchor.innerHTML = data;
					return anchor;
				} else return data;
			} else return (column.nullValue != null ? column.nullValue : "");
		} else {
			return column.displayHandler(null);
		}
	}

	/**
	 * Missing properties and null values both sort as "".
	 */
	public Object getSortableData(TableColumn column, Object row) {
		if (column.property != null) {
			Object propertyValue = getNestedBeanProperty(row, column.property);
			if (propertyValue != null) {
				return column.sortableValue(propertyValue);
			} else return "";
		}
		return "";
	}

	/**
	 * Link precedence: the row's linkFromProperty value, then "<context>/<module>.form?<param>"
	 * when linkParam yields one, otherwise linkUri plus "<_linkParam>=<value>".
	 */
	public String createRowLink(Object row) {
		if (linkFromProperty != null) return (String) getNestedBeanProperty(row, linkFromProperty);

		String _param = linkParam(row);
		if (_param != null) {
			return view.getContextPath() + "/" + linkModule(row) + ".form?" + _param + getLinkParams(row);
		} else {
			String linkP = _linkParam;
			return linkUri + linkP + "=" + getNestedBeanProperty(row, linkProperty);
		}
	}

	/**
	 * Reacts only to rows marked navigable and delegates to the enclosing ".entry-table" element;
	 * the event is stopped so it goes no further.
	 */
	private void onClickRowHandler(Event event) {
		if (event != null) {
			MVCTableRowElement tableRow = (MVCTableRowElement) event.element();
			if (tableRow.hasClassName("navigable-row")) {
				BeanTableElement beanTable = (BeanTableElement) tableRow.up(".entry-table");
				beanTable.onClickRow(tableRow);
				event.stop();
			}
		}
	}

	/**
	 * Same delegation as onClickRowHandler, but for cells marked "editable-cell".
	 */
	private void onOpenEditorHandler(Event event) {
		if (event != null) {
			MVCTableCellElement tableRow = (MVCTableCellElement) event.element();
			if (tableRow.hasClassName("editable-cell")) {
				BeanTableElement beanTable = (BeanTableElement) tableRow.up(".entry-table");
				beanTable.onOpenEditor(tableRow);
				event.stop();
			}
		}
	}

	@Override
	public void onClickRow(MVCTableRowElement tableRow) {
		// tableRow.rowNum is the displayed position. After a sort it is mapped back; for example,
		// displayed row 0 whose "poradi" is 3 refers to _value[2].
		int rowNum = tableRow.rowNum;

		if (sortedRows != null) {
			rowNum = parseInt((Object) get(get(sortedRows, Integer.valueOf(rowNum)), "poradi")) - 1;
		}

		Object row = get(_value, rowNum);
		String _param = linkParam(row);

		// Same precedence as createRowLink (except that linkFromProperty comes after the module
		// link), but the browser navigates instead of returning a URL.
		if (_param != null) {
			window.location = view.getContextPath() + "/" + linkModule(row) + ".form?" + _param + getLinkParams(row);
		} else if (linkFromProperty != null) {
			window.location = (String) getNestedBeanProperty(row, linkFromProperty);
		} else {
			String linkP = _linkParam;
			changeWindowLocation(linkP + "=" + getNestedBeanProperty(row, linkProperty));
		}
	}

	@Override
	public void onOpenEditor(MVCTableCellElement tableCell) {
		int rowNum = tableCell.rowNum;
		int cellNum = tableCell.cellNum;
		TableColumn col = columns[cellNum];

		// The default is looked up with the displayed row number, before it is mapped; auto-edit
		// columns get no default.
		Object defaultValue = (col._autoEdit ? null : getDefaultValue(col.property, rowNum));

		if (sortedRows != null) {
			rowNum = parseInt((Integer) get(get(sortedRows, Integer.valueOf(rowNum)), "poradi")) - 1;
		}

		// The editor is bound to the path of the real row, for example "items[2].price".
		col.openRowEditor(tableCell, property + "[" + rowNum + "]." + col.property, defaultValue, view);
	}

	/**
	 * Returns the property value of the last row, in displayed order when sorted, whose value is
	 * neither null nor ""; returns null if no row has one.
	 */
	private Object getDefaultValue(String property, int rowNum) {
		Array rows = $A(_value);
		if (sortedRows != null) rows = sortedRows;

		Array rowsWithData = rows.findAll(cellHasData.bind(this, property, rowNum));

		if (rowsWithData.length > 0) return getNestedBeanProperty(rowsWithData.last(), property);
		else return null;
	}

	private boolean cellHasData(String property, int rowNum, Object row) {
		Object value = getNestedBeanProperty(row, property);
		if (value == null || value == "") return false;
		else return true;
	}

	/**
	 * linkUri must already be built by createLinkParams, which setRows does on every render.
	 */
	private void changeWindowLocation(String param) {
		window.location = linkUri + param;
	}

	/**
	 * Derives linkUri from the URL text in the preceding span, or from the context path and
	 * _linkModule when there is no span.
	 */
	private void createLinkParams() {
		Element link = previous();

		if (link != null && link.match("span")) {
			// The span's innerHTML holds the URL HTML-escaped, so "&amp;" is turned back into "&"
			// before parsing.
			String url = link.innerHTML.replace("&amp;", "&");

			if (url.indexOf("?") != -1) {
				// The existing linkParam=value pair is cut out of the URL taken from the preceding
				// span, so the row's own value can be appended later by changeWindowLocation. The
				// text after the removed pair is kept.
				int paramIndex = url.indexOf(_linkParam + "=");
				if (paramIndex != -1) {
					String suffix = url.substring(paramIndex + length(_linkParam + "="));
					url = url.substring(0, paramIndex);
					// Example: url "/app/x.form?orderId=5&tab=2" with _linkParam "orderId" keeps
					// "/app/x.form?" and suffix "5&tab=2", giving linkUri "/app/x.form?tab=2&".
					if (suffix.indexOf("&") != -1) {
						linkUri = url + suffix.substring(suffix.indexOf("&") + 1);
						linkUri = linkUri + (linkUri.endsWith("&") ? "" : "&");
					} else {
						linkUri = url + (url.endsWith("?") ? "" : "?");
					}
				} else {
					// The query has no link parameter, so "&" is added to let the next parameter
					// join it.
					linkUri = url + (url.endsWith("&") ? "" : "&");
				}
			} else linkUri = url + (url.endsWith("?") ? "" : "?");
		} else linkUri = view.getContextPath() + "/" + _linkModule + ".form?";
	}

	@Override
	protected Object safeValue(Object val) {
		// A null value becomes an empty array, so the length checks and loops still work.
		if (val == null) return new Object[0];
		return val;
	}

	@Override
	public String getSimpleValue() {
		// The simple value is the row count as text, "0" when there is no value.
		return ((_value != null) ? "" + length(_value) : "0");
	}

	@Override
	public void setViewValue() {
		for (int i = 0; i < columns.length; i++) {
			columns[i].initHeader();
		}
		if (hidden != null) {
			for (int i = 0; i < hidden.length; i++) {
				hidden[i].hide();
			}
		}

		if (Options.hasOptionEnabled(_options, "async", false)) {
			view.getProperty(property, setRows.bind(this));
		} else {
			setRows(_value);
		}
	}

	@Override
	public void setFormValue() {
		// The form mode renders exactly like the view mode.
		setViewValue();
	}

	@Override
	public void clearUI() {
		if (chooseBtn == null) {
			chooseBtn = (EntryTableButton) previous("p").down(".choose-entry-action");
			chooseBtn.gridTable = this;
			chooseBtn.focusAction = focusButton.bind(chooseBtn);
		}

		if (insertBtn == null) {
			insertBtn = (EntryTableButton) previous("p").down(".insert-entry-action");
			insertBtn.gridTable = this;
			insertBtn.focusAction = focusButton.bind(insertBtn);
		}

		grid = $Grid(property);

		chooseBtn.hide();
		insertBtn.hide();
		previous("p").hide();
		hide();

		next("p").hide();
		next("p").next("p").hide();
	}

	/**
	 * Any exception thrown by focus is swallowed, so a failed focus never reaches the caller.
	 */
	private void focusButton() {
		try {
			focus();
		} catch (Exception e) {
		}
	}

	@Override
	protected void doDisableView() {
		// A disabled table shows its read-only value.
		debugPrint(property + ": doDisableView()");
		showValue();
	}

	@Override
	protected void doEnableView(boolean _focus) {
		// An enabled table switches to its edit value.
		debugPrint(property + ": doEnableView()");
		editValue();
	}

	@Override
	public void createEditUI() {
		if (popup == null) {
			if (Options.hasOptionEnabled(_options, "popupWin", false)) {
				final String module = (String) get(_options, "module");
				final String chooseModule = Options.getStrOption(_options, "chooseModule", module);

				popup = new PopupWin(chooseModule, chooseBtn, new Object() {
					Element source = BeanTableElement.this;
					Function onAction = onNewEntryClicked.bind(BeanTableElement.this);
					int width = Options.getIntOption(_options, "popupWidth", 900);
					int height = Options.getIntOption(_options, "popupHeight", 730);
					Function params = getPopupParams.bind(BeanTableElement.this);
					String contextPath = Options.getStrOption(_options, "popupContext", view.getContextPath());
				});
			} else {
				popup = new PopupUI(chooseBtn, new Object() {
					Element source = BeanTableElement.this;
					Function onAction = onNewEntryClicked.bind(this);
					Function onChanged = loadBeanLabels.bind(this);
					int offset = tableWidth;
					PageViewOperation page = view;
				});
			}
		}

		if (tableWidth != 0) setAttribute("width", tableWidth);

		boolean hasBtn = false;
		// chooseEnabled defaults to true and insertEnabled to false; the button paragraph is shown
		// only if at least one button is visible.
		if (hasOptionEnabled("chooseEnabled", true)) {
			chooseBtn.show();
			hasBtn = true;
		}
		if (hasOptionEnabled("insertEnabled", false)) {
			insertBtn.show();
			hasBtn = true;
		}
		if (hasBtn) previous("p").show();
		else previous("p").hide();

		// Without a grid element no rows are rendered.
		if (grid != null) {
			if (useNavigation) grid.appendClassName("cursor-pointer");

			setFormValue();
		}
	}

	@Override
	public void createViewUI() {
		if (tableWidth != 0) setAttribute("width", tableWidth);

		if (grid != null) {
			if (useNavigation) grid.addClassName("cursor-pointer");

			setViewValue();
		}
	}

	@Override
	public void bindChangeListener() {
	}

	/**
	 * Example: paramNames "customerId,type" with paramValues "#{customer.id},B" reads bean
	 * property "customer.id" (say 5), then bean property "B", falling back to the literal "B",
	 * giving "?customerId=5&type=B". Empty names are skipped, so with no names set the result is
	 * "". Every name needs a matching value entry at the same position.
	 */
	private String getPopupParams() {
		String[] paramNames = Options.getStrOption(_options, "paramNames", "").split(",");
		String[] paramValues = Options.getStrOption(_options, "paramValues", "").split(",");

		String params = "";
		if (paramNames.length > 0) {
			for (int i = 0; i < paramNames.length; i++) {
				if (length(paramNames[i]) > 0) {
					String value = null;
					if (paramValues[i].startsWith("#{") && paramValues[i].endsWith("}")) {
						value = view.getBeanPropertyValue(paramValues[i].substring(2, length(paramValues[i]) - 1));
					} else {
						value = view.getBeanPropertyValue(paramValues[i]);
						value = (value != null ? value : paramValues[i]);
					}

					if (value != null) {
						if (params == "") params = "?";
						else params += "&";

						params += paramNames[i] + "=" + value;
					}
				}
			}
			return params;
		} else return params;
	}

	/**
	 * Called as callback method from getProperty if options contains 'async: true'
	 */
	private void setRows(Object data) {
		// The data is stored and linkUri rebuilt before anything is drawn, because row links and
		// click handlers read both.
		_value = data;
		createLinkParams();

		// With no rows the table is hidden and the following paragraph shown in its place.
		if (length(_value) > 0) {
			next("p").hide();
			removeClassName("hidden");

			// Outside IE, with "scrollable" on, more than 15 rows adds the scroll class and shows
			// the last column at width 10; dropping back to 15 or fewer removes the class and
			// hides that column again.
			if (!IsIE() && Options.hasOptionEnabled(_options, "scrollable", false)) {
				TableColumn col = columns[columns.length - 1];
				if (length(_value) > 15) {
					if (!hasClassName("entry-table-scroll")) {
						appendClassName("entry-table-scroll");
						col._show = true;
						col.setAttribute("width", 10);
					}
				} else if (hasClassName("entry-table-scroll")) {
					removeClassName("entry-table-scroll");
					col._show = false;
				}
			}

			Array rows;
			show();
			rows = $A(_value);

			if (selectedColumn != null) {
				// Each row first gets its 1-based original position in "poradi", so displayed row
				// numbers can be mapped back after sortBy reorders them.
				for (int i = 0; i < length(_value); i++) {
					put(get(_value, i), "poradi", i + 1);
				}
				rows = rows.sortBy(getSortableData.bind(this, selectedColumn));
				if (selectedColumn.direction == "desc") {
					rows = rows.reverse();
				}
				sortedRows = rows;
			}

			// All check flags are reset to "false" on every render, including after a delete or
			// insert.
			checkedRows = new Object[0];
			for (int i = 0; i < length(_value); i++)
				checkedRows[i] = "false";

			if (hidden != null) {
				for (int i = 0; i < hidden.length; i++) {
					if (hidden[i].visible()) hidden[i].hide();
				}
			}

			// defs supply each cell's data, while the bound row and cell creators add classes, row
			// and cell numbers and editors.
			Javascript.dwr.util.replaceHtmlRows(grid, rows, defs, new Object() {
				Function rowCreator = evenOddRowCreator.bind(this);
				Function cellCreator = cellCreatorCallback.bind(this);
			});

			grid = $Grid(property);
		} else {
			hide();
			next("p").show();
		}
	}

	@Override
	public void onNewRow(Object row) {
		// With "insertAfterChoose", the browser goes to the insert page instead. Example: view
		// module "order" with bean id 4, choose module "product" and chosen row id 9 give
		// "orderId=4&productId=9"; the order part is left out if linkUri already carries it.
		String chooseProperty = Options.getStrOption(_options, "chooseProperty", "id");

		if (Options.hasOptionEnabled(_options, "insertAfterChoose", false)) {
			String module = Options.getStrOption(_options, "module", view.getModule());
			String chooseModule = Options.getStrOption(_options, "chooseModule", module);

			String param = chooseModule + "Id=" + get(row, chooseProperty);

			if (linkUri.indexOf(view.getModule() + "Id=") == -1) {
				param = view.getModule() + "Id=" + view.getBeanPropertyValue("id") +
						"&" + param;
			}

			changeWindowLocation(param);
		} else {
			// Otherwise the chosen row is appended only if no existing row has the same "id",
			// registered with the view under its chooseProperty value, and the table re-rendered.
			if (!containsRow(row)) {
				push(_value, row);
				view.addEnumEntryRow(property, get(row, chooseProperty));
				setRows(_value);
			}
		}
	}

	@Override
	public void onInsertRow() {
		String param = "";
		if (linkUri.indexOf(view.getModule() + "Id=") == -1) {
			param =  view.getModule() + "Id=" + view.getBeanPropertyValue("id");
		}

		changeWindowLocation(param);
	}

	@Override
	public void onChooseRow() {
		// The popup exists only after createEditUI has run.
		popup.toggle();
	}

	/**
	 * A row counts as present when any existing row's "id" equals its "id" under ==.
	 */
	private boolean containsRow(Object row) {
		Object[] values = (Object[]) _value;

		Object rowId = get(row, "id");
		for (int i = 0; i < values.length; i++) {
			if (get(values[i], "id") == rowId) return true;
		}
		return false;
	}

	@Override
	public void onDeleteRow(int rowNum) {
		if (sortedRows != null) {
			rowNum = parseInt((Integer) get(get(sortedRows, Integer.valueOf(rowNum)), "poradi")) - 1;
		}

		view.deleteEntryRow(property, rowNum);
		splice(_value, rowNum);
		setRows(_value);
	}

	@Override
	public void onClearForm(Object row) {
	}

	@Override
	public void onCheckRow(int rowNum) {
		if (sortedRows != null) {
			rowNum = parseInt((Integer) get(get(sortedRows, Integer.valueOf(rowNum)), "poradi")) - 1;
		}

		if (checkedRows[rowNum] == "true") checkedRows[rowNum] = "false";
		else checkedRows[rowNum] = "true";

		if (groupAction != null) invokeAction(groupAction, checkedRows, null);
	}

	@Override
	public void onCheckRows(boolean checked) {
		for (int i = 0; i < length(_value); i++) {
			checkedRows[i] = checked + "";
		}

		Element[] chbox = getElementsByClassName(property + ":checkbox");
		for (int i = 0; i < chbox.length; i++) {
			chbox[i].checked = checked;
		}

		if (groupAction != null) invokeAction(groupAction, checkedRows, null);
	}

	@Override
	public void invokeAction(String actionName, Object[] checkedRows, Function callback) {
		view.invokeAction(actionName, checkedRows, callback);
	}

	/**
	 * Fires "entry:insert" only when a label was chosen, carrying this table, the label and the
	 * original event.
	 */
	private void onNewEntryClicked(final Event event, final EnumLabelBean label) {
		if (label != null) {
			fire("entry:insert", new Object() {
				EntryTableOperation source = BeanTableElement.this;
				EnumLabelBean value = label;
				Event originalEvent = event;
			});
		}
	}

	/**
	 * Fires "entry:delete" with the row number as given, carrying this table and the original
	 * event.
	 */
	private void onDeleteEntryClicked(final Event event, final int rowIndex) {
		fire("entry:delete", new Object() {
			EntryTableOperation source = BeanTableElement.this;
			int rowNum = rowIndex;
			Event originalEvent = event;
		});
	}

	/**
	 * Same navigation as onInsertRow, for the insert button's click event.
	 */
	private void onInsertBtnClicked(Event event) {
		String param = "";
		if (linkUri.indexOf(view.getModule() + "Id=") == -1) {
			param =  view.getModule() + "Id=" + view.getBeanPropertyValue("id");
		}

		changeWindowLocation(param);
	}

	/**
	 * Used as PopupUI's onChanged callback: asks the view for this property's enum labels matching
	 * the typed text.
	 */
	private void loadBeanLabels(String typedText, Function onLoadComplete) {
		view.getFilteredEnumLabels(property, typedText, onLoadComplete);
	}

	@Override
	public void setSelectedColumn(TableColumn column) {
		this.selectedColumn = column;
	}

	@Override
	public String getPath() {
		return view.getContextPath();
	}

	@Override
	public String icon(String name) {
		return view.icon(name);
	}

	@Override
	public void getEnumLabels(String key, Function callback) {
		view.getEnumLabels(key, callback);
	}

	@Override
	public void filterColumn(String sortByColumnAndOrder, String order) {
		setRows(_value);
	}

	@Override
	public Object[] getDataRows() {
		return (Object[]) _value;
	}

	@Override
	public String createRowParams(int rowNum) {
		return "";
	}

	@Override
	protected void afterInit(Object opt) {
		useLinks = Options.hasOptionEnabled(opt, "useLinks", false);
		useNavigation = Options.hasOptionEnabled(opt, "navigation", true);
		linkFromProperty = Options.getStrOption(opt, "linkFromProperty", null);

		_linkModule = Options.getStrOption(opt, "linkModule", (String) get(opt, "module"));
		_linkParam = Options.getStrOption(opt, "linkParam", (String) get(opt, "module") + "Id");
		linkProperty = Options.getStrOption(opt, "linkProperty", "id");
		groupAction = Options.getStrOption(opt, "groupAction", null);
	}

	@Override
	public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element) {
		super.visitTag(visitor, element);

		Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
			@Override
			public void run() {
				String property = element.attributeValue("property");
				createColumns(visitor, element, property);
			}
		});

		return ignoreChildren();
	}

	/**
	 * Used to create all columns for this entryTable
	 *
	 * Uses PageUtil: addEntryTableColumn(String nestedProperty, Attributes attrs, String componentClassName)
	 *   And FormColumnAction: doAfterCreate(visitor, element);
	 */
	private void createColumns(ModelVisitor visitor, org.dom4j.Element element, String property) {
		// Inside an "actions" element, every child without an id gets its tag name as its id.
		final boolean isAction = "actions".equals(element.getName());

		// When the page has a shrink filter, every property the table reads in the browser
		// (template, link, choose and column properties) is added to it.
		Set<String> shrinkFilter = visitor.pageContext.getShrinkFilter();
		if (shrinkFilter != null) {
			shrinkFilter.add(property + "Template");
			// properties used for row links and choosing
			String linkProperty = element.attributeValue("linkProperty");
			if (linkProperty != null) shrinkFilter.add(property + "[]." + Options.getDynamicProperty(linkProperty, linkProperty));
			String linkFromProperty = element.attributeValue("linkFromProperty");
			if (linkFromProperty != null) shrinkFilter.add(property + "[]." + linkFromProperty);
			String linkModule = Options.getDynamicProperty(element.attributeValue("linkModule"), null);
			if (linkModule != null) shrinkFilter.add(property + "[]." + linkModule);

			String chooseProperty = element.attributeValue("chooseProperty");
			if (chooseProperty != null) shrinkFilter.add(property + "[]." + chooseProperty);
		}

		for (Iterator i = element.elements().iterator(); i.hasNext();) {
			org.dom4j.Element node = (org.dom4j.Element) i.next();

			if (isAction && node.attribute("id") == null) {
				node.addAttribute("id", node.getName());
			}

			// handle actions
			if ("actions".equals(node.getName())) {
				createColumns(visitor, node, property); // recursive call for nested actions
			} else if ("group-actions".equals(node.getName())) {
				createActions(visitor, node, property);
			} else {
				// A "hidden" element without an explicit hidden attribute is marked hidden="true".
				if ("hidden".equals(node.getName()) && node.attribute("hidden") == null) {
					node.addAttribute("hidden", "true");
				}

				String componentClassName = visitor.getComponentClassName(node);
				PageUtil.addEntryTableColumn(property, node.attributes(), componentClassName);

				String nestedProperty = node.attributeValue("property");

				if (shrinkFilter != null) {
					shrinkFilter.add(property + "[]." + nestedProperty);
					// Popup columns also need the bean's labelValue and labelText sub-properties.
					if ("PopupElement".equals(componentClassName)) {
						shrinkFilter.add(property + "[]." + nestedProperty + ".labelValue");
						shrinkFilter.add(property + "[]." + nestedProperty + ".labelText");
					}
				}

				if (visitor.hasLabels(node)) {
					// Column labels are taken from the template bean's property, for example
					// "itemsTemplate.type" for column "items[].type".
					PageUtil.setColumnEnumLabels(property + "[]." + nestedProperty, visitor.pageContext.getEnumLabels(property + "Template." + nestedProperty));
				}

				// Column action handlers get nestedProperty defaulted to the table property before
				// doAfterCreate runs.
				if (isAction) {
					@SuppressWarnings("rawtypes")
					TagHandler handler = visitor.tags.get(node.getName());
					if (handler instanceof FormColumnAction) {
						if (node.attribute("nestedProperty") == null)
							node.addAttribute("nestedProperty", property);
						((FormColumnAction) handler).doAfterCreate(visitor, node);
					}
				}
			}
		}
	}

	/**
	 * Each group action gets its name as its id, a label from the message "action.<name>.desc" and
	 * a localized confirm text if it has one, then is registered through PageUtil.addAction.
	 */
	private void createActions(ModelVisitor visitor, org.dom4j.Element element, String property) {
		for(@SuppressWarnings("rawtypes") Iterator i = element.elements().iterator(); i.hasNext();) {
			org.dom4j.Element node = (org.dom4j.Element) i.next();

			node.addAttribute("id", node.attributeValue("name"));
			node.addAttribute("label", visitor.pageContext.getLocalizedMessage("action." + node.attributeValue("name") + ".desc"));

			if (node.attribute("confirm") != null) {
				node.addAttribute("confirm", visitor.pageContext.getLocalizedMessage(node.attributeValue("confirm")));
			}

			PageUtil.addAction(property, node.attributes(), visitor.getComponentClassName(node));
			@SuppressWarnings("rawtypes")
			TagHandler handler = visitor.tags.get(node.getName());
			if (handler instanceof FormColumnAction) {
				if (node.attribute("nestedProperty") == null)
					node.addAttribute("nestedProperty", property);
				((FormColumnAction) handler).doAfterCreate(visitor, node);
			}
		}
	}

	@Override
	public boolean ignoreChildren() {
		return true;
	}

	@Override
	public String tagName() {
		// Tag name this element handles.
		return "bean-table";
	}
}
