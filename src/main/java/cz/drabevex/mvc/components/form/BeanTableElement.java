/*
 * Shows a collection-valued bean property as an HTML table of row beans that can be sorted,
 * navigated, edited, checked and extended. On the server, visitTag runs createColumns in the
 * current DWR script session. createColumns registers each column and group action through
 * PageUtil and adds every row path the rows must keep to the page's shrink filter. In the browser,
 * addColumn and addAction receive those definitions, filling columns, hidden and defs and adding
 * the action buttons. setViewValue or setFormValue then loads the rows into setRows, which derives
 * linkUri, optionally sorts by selectedColumn and redraws the grid through evenOddRowCreator and
 * cellCreatorCallback. When a sort is active, handlers map displayed row numbers back to _value
 * indexes through each bean's 1-based "poradi" value, and clearUI must run before createEditUI
 * because it locates the buttons the popup uses.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.components.actions.ActionElement;
import cz.drabevex.mvc.components.grid.FormColumnAction;
import cz.drabevex.mvc.components.grid.MVCTableCellElement;
import cz.drabevex.mvc.components.grid.MVCTableRowElement;
import cz.drabevex.mvc.components.grid.TableColumn;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.dwr.util.PageUtil;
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

import java.util.Iterator;
import java.util.Set;

import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

/**
 * Table element whose value (_value) is an array of row beans; it serves as the entry table
 * operation target for its buttons and as the grid view for its columns.
 */
public class BeanTableElement extends ViewElement implements EntryTableOperation, GridViewElement {

	/**
	 * Visible columns in display order; cellCreatorCallback indexes it by cell number, so it must
	 * stay parallel to defs.
	 */
	public TableColumn[] columns; // dynamically added table columns
	protected TableColumn[] hidden; // dynamically added hidden columns
	public TableColumn selectedColumn;
	/**
	 * One data getter per visible column (getData bound to that column), passed as the cell
	 * functions to replaceHtmlRows in the same order as columns.
	 */
	public Function[] defs;

	private EntryTableButton chooseBtn = null;
	private EntryTableButton insertBtn = null;
	private Popup popup = null;
	protected int tableWidth = 0;
	public Element grid;
	/**
	 * Rows in displayed order, set by setRows only when a sort column is selected; once set, every
	 * displayed row number is mapped back through the "poradi" value.
	 */
	private Array sortedRows = null;

	/**
	 * One "true"/"false" string per row, indexed by position in _value and passed whole to the
	 * group action.
	 */
	public Object[] checkedRows = null;
	private String groupAction = null;

	private boolean useLinks = false;
	private boolean useNavigation = true;
	@Deprecated
	private String linkFromProperty;
	/**
	 * Base URL, ending in "?" or "&", to which changeWindowLocation appends a parameter; rebuilt
	 * by createLinkParams on every setRows.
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
	protected Function onChooseEntry;
	private Function setRows;
	protected Function onNewRow;
	protected Function onDeleteRow;
	protected Function onNewEntryClicked;
	public Function onDeleteEntryClicked;
	public Function onInsertBtnClicked;

	protected Function loadBeanLabels;

	public BeanTableElement() {
		columns = new TableColumn[0];
		hidden = new TableColumn[0];
		defs = new Function[0];
		_value = new Object[0];
		checkedRows = new Object[0];
	}
	
	// to enable a parametrized locations (dependent on bean property value)
	public String linkModule(Object row) {				
		// Passes _linkModule both as the option name and as its default, resolving it against the
		// given row.
		return Options.getDynamicOption(row, _linkModule, _linkModule);
	}
	
	// to enable a parametrized locations (dependent on bean property value)
	public String linkParam(Object row) {
		// Looks up the row's key through linkProperty, itself resolved against the row; a null key
		// yields null so callers fall back to other link forms.
		Object rowId = get(row, Options.getDynamicOption(row, linkProperty, linkProperty));
		if (rowId != null) {
			// For example, a resolved parameter name "orderId" and key 5 give "orderId=5"; the
			// default name is the link module plus "Id".
			return Options.getDynamicOption(row, _linkParam, linkModule(row) + "Id") + "=" + rowId;
		}
		return null;
	}
	
	private String getLinkParams(Object row) {
		// Always an empty suffix, so generated links end with the key parameter.
		return "";
	}

	public void addColumn(Object opts, Object source) {
		String columnProperty = (String)get(opts, "property");
		// The column id is the table property, "[]." and the column property, e.g. "items[].price"
		// for property "items" and column "price".
		String columnId = columnProperty;		
		TableColumn column;
		if (columnProperty != null) {
			// standard column
			columnId = property + "[]." + columnProperty;
			column = $Column(property + "[]." + columnProperty);
		}
		else {
			// link (no property attribute)
			columnId = property + "[]." + (String)get(opts, "id");
			column = $Column(columnId);			
			put(opts, "nestedProperty", property);			
			put(opts, "path", view.getContextPath());
		}

		if (column != null) {
			// The column is extended with the source behaviour and linked to this table before
			// init(opts), so init can use both.
			JSObject.extend(column, source);
			column.initialize();
			column.gridView = this;
			column.init(opts);
			column.columnId = columnId;
			if (column._hidden) {
				if (hidden == null) {
					hidden = new TableColumn[0];
				}
				// Hidden columns get no data getter and therefore no cell; evenOddRowCreator
				// applies them to the row instead.
				push(hidden, column);
			}
			else {
				push(columns, column);
				// The getter is bound to this table and the column, leaving the row as the only
				// argument at render time.
				push(defs, getData.bind(this, column));
			}
		}
	}

	public void addAction(Object opts, Object source) {		
		final String actionName = (String)get(opts, "name");
		final String actionId = Options.getStrOption(opts, "id", actionName);

		// put it to the group actions area
		Element actions = next("p.group-actions");
		actions.removeClassName("hidden");

		final String actionLabel = (String)get(opts, "label");
		ActionElement action = (ActionElement)elem("input", new Object(){
			String id = actionId + "-action", type = "button", name = actionName, value = actionLabel;
		});
		actions.appendChild(action);
		// The button gets "btn70" unless the options give btnClass; view.initAction then connects
		// it to its source and options.
		action.appendClassName(Options.getStrOption(opts, "btnClass", "btn70"));
		action.appendClassName("autofocus");
		view.initAction(action, source, opts);
	}
	
	// to support expressions to set a row class
	public Element evenOddRowCreator(Javascript.dwr.util.RowOptions options) {
		MVCTableRowElement row = htmlTableRow(options);
		row.rowNum = options.rowNum;
		row.gridTable = this;
		// Row numbers alternate the classes: row 0 gets "even", row 3 gets "odd".
		row.appendClassName((int)options.rowNum % 2 == 0 ? "even" : "odd");
		if (useNavigation) {
			// These classes make onClickRowHandler treat a click on the row as navigation.
			row.appendClassName("navigable-row");
			row.appendClassName("cursor-pointer");
		}

		// support for hidden columns
		if (hidden != null) {
			for (int i=0; i<hidden.length;i++){
				// Hidden columns act on the whole row because they have no cell of their own.
				hidden[i].columnHandler(row, options);
			}
			return row;
		}
		return row;
	}

	// support for insertable row and lookups
	public Element cellCreatorCallback(Javascript.dwr.util.RowOptions options) {
		MVCTableCellElement td = htmlTableCell(options);
		td.rowNum = options.rowNum;
		td.cellNum = options.cellNum;
		td.gridTable = this;
		
		// if row modification is enabled
		final TableColumn param = columns[(int)options.cellNum];
		param.columnHandler(td, options);
		if (isRenderForm() && param._editor) {
			// In form mode an editor cell keeps its current value; auto-edit columns open their
			// editor at once, others wait for a click via onOpenEditorHandler.
			td.cellData = getNestedBeanProperty(options.rowData, param.property);
			if (param._autoEdit) {
				onOpenEditor(td);				
			}
			else {
				td.appendClassName("editable-cell");
				td.appendClassName("cursor-auto");
			}
		}
		else if (param.property != null && useNavigation) {
			td.appendClassName("navigable-row");
			td.appendClassName("cursor-pointer");
		}
		return td;
	}

	public Object getData(TableColumn column, Object row) {
		if (column.property != null ) {
			// The value is formatted by the column's display handler; non-empty text is wrapped in
			// a row link only when useLinks is on and the cell is not an editor in form mode.
			Object propertyValue = column.retrieveValue(row);
			if (propertyValue != null) {
				String data = column.displayHandler(propertyValue);
				if (!(data == null || data == "") && useLinks && !(column._editor && isRenderForm())) {
					final String url = createRowLink(row);
					Element anchor = (Element)elem("a", new Object(){
						String href = url;
					});
					anchor.innerHTML = data;
					return anchor;
				}
				return data;
			} else if (column.nullValue != null) {
				return column.nullValue;
			}
		}
		else {
			// Columns without a property format nothing; their display handler builds the content
			// alone.
			return column.displayHandler(null);
		}
		return "";
	}

	public Object getSortableData(TableColumn column, Object row) {
		if (column.property != null) {
			Object propertyValue = getNestedBeanProperty(row, column.property);
			if (propertyValue != null) {
				return column.sortableValue(propertyValue);
			}
		}
		// Rows without a value sort on the empty string, so they group together.
		return "";
	}

	public String createRowLink(Object row) {
		// link taken directly from a row property, defined via linkFromProperty option
		if (linkFromProperty != null)
		{
			return (String)getNestedBeanProperty(row, linkFromProperty);
		}
		String _param = linkParam(row);
		if (_param != null) {
			// For example, context "/app", module "order" and parameter "orderId=5" give
			// "/app/order.form?orderId=5".
			return view.getContextPath() + "/" + linkModule(row) + ".form?" + _param + getLinkParams(row);
		}
		else {
			return linkUri + _linkParam + "=" + getNestedBeanProperty(row, linkProperty);
		}
	}

	private void onClickRowHandler(Event event){
		if(event != null){
			MVCTableRowElement tableRow = (MVCTableRowElement)event.element();
			if(tableRow.hasClassName("navigable-row")){
				// The handler finds its table through the nearest ".entry-table" ancestor of the
				// clicked row and stops the event once handled.
				final BeanTableElement beanTable = (BeanTableElement)tableRow.up(".entry-table");
				beanTable.onClickRow(tableRow);
				event.stop();
			}			
		}
	}
	
	private void onOpenEditorHandler(Event event){
		if(event != null){
			MVCTableCellElement tableRow = (MVCTableCellElement)event.element();
			if(tableRow.hasClassName("editable-cell")){
				final BeanTableElement beanTable = (BeanTableElement)tableRow.up(".entry-table");
				beanTable.onOpenEditor(tableRow);
				event.stop();
			}			
		}
	}	
	
	public void onClickRow(MVCTableRowElement tableRow) {
		int rowNum = tableRow.rowNum;
		if (sortedRows != null) {
			// A displayed row number is turned into a _value index: if displayed row 0 has
			// "poradi" 3, the bean is _value[2].
			rowNum = parseInt((Object)get(get(sortedRows, Integer.valueOf(rowNum)), "poradi")) - 1;
		}

		Object row = get(_value, rowNum);
		String _param = linkParam(row);
		// Navigation tries the key parameter before linkFromProperty, the reverse of
		// createRowLink.
		if (_param != null) {
			window.location = view.getContextPath() + "/" + linkModule(row) + ".form?" + _param + getLinkParams(row);
		}
		else if (linkFromProperty != null) {
			window.location = (String)getNestedBeanProperty(row, linkFromProperty);
		}
		else {
			changeWindowLocation(_linkParam + "=" + getNestedBeanProperty(row, linkProperty));
		}
	}

	public void onOpenEditor(MVCTableCellElement tableCell) {
		int rowNum = tableCell.rowNum;
		int cellNum = tableCell.cellNum;
		TableColumn col = columns[cellNum];		
		// Non-auto-edit editors start with the column's value from the last row that has one; the
		// row number is remapped only afterwards, for the editor path.
		Object defaultValue = col._autoEdit ? null : getDefaultValue(col.property, rowNum);
		if (sortedRows != null) {
			rowNum = parseInt((Integer)get(get(sortedRows, Integer.valueOf(rowNum)), "poradi")) - 1;
		}	
		// The editor is bound to a path such as "items[2].price", i.e. the real index in _value.
		col.openRowEditor(tableCell, property + "[" + rowNum + "]." + col.property, defaultValue, view);
	}

	private Object getDefaultValue(String property, int rowNum){
		Array rows =  $A(_value);

		if(sortedRows != null){
			// Scans in displayed order when sorted, so the last row in display order supplies the
			// default.
			rows = sortedRows;
		}
		Array rowsWithData = rows.findAll(cellHasData.bind(this, property,rowNum));
		if(rowsWithData.length > 0){
			Object row = rowsWithData.last();
			return getNestedBeanProperty(row, property);
		}
		return null;
	}

	private boolean cellHasData(String property, int rowNum, Object row){
		Object value = getNestedBeanProperty(row, property);
		// A cell counts as filled when its value is neither null nor the empty string.
		if(value != null && value != ""){
			return true;
		}
		return false;
	}

	private void changeWindowLocation(String param) {
		// Relies on linkUri ending in "?" or "&" so the parameter joins correctly.
		window.location = linkUri + param;
	}
	
	private void createLinkParams() {
		Element link = previous();
		if (link != null && link.match("span")) {
			// The base URL is read from the text of the preceding span, with "&amp;" decoded.
			String url = link.innerHTML.replace("&amp;", "&");			
			if (url.indexOf("?") != -1) {
				// The link parameter and its value are cut out; for
				// "/app/order.form?orderId=7&tab=2" with parameter "orderId", suffix is "7&tab=2"
				// and url is "/app/order.form?".
				int paramIndex = url.indexOf(_linkParam + "=");				
				if (paramIndex != -1) {
					String suffix = url.substring(paramIndex + length(_linkParam + "="));
					url = url.substring(0, paramIndex);
					// the parameters following the link parameter are kept
					if (suffix.indexOf("&") != -1) {
						// Parameters after the removed one are kept: the example gives
						// "/app/order.form?tab=2&".
						linkUri = url + suffix.substring(suffix.indexOf("&") + 1);
						linkUri = linkUri + (linkUri.endsWith("&") ? "" : "&");
					}
					else {
						// With nothing after the link parameter, "/app/order.form?orderId=7"
						// becomes "/app/order.form?".
						linkUri = url + (url.endsWith("?") ? "" : "?");
					}
				}				
				else {					
					// A query without the link parameter is kept whole, with "&" appended for the
					// next parameter.
					linkUri = url + (url.endsWith("&") ? "" : "&");
				}
			}
			else {
				linkUri = url + (url.endsWith("?") ? "" : "?");
			}
		}
		else {
			// Without a span, the link targets the link module's form page under the context path.
			linkUri = view.getContextPath() + "/" + _linkModule + ".form?";
		}
	}

	protected Object safeValue(Object val) {
    	if (val == null) {
    		// Null becomes an empty array, so callers can take a length.
    		return new Object[0];
    	}
    	return val;
	}
	
	public String getSimpleValue() {
    	if (_value != null) {
    		// The simple value is the row count as a string, "0" when there is no value.
    		return "" + length(_value);
    	}
    	return "0";
	}

	public void setViewValue() {
		for(int i=0; i<columns.length;i++){
			columns[i].initHeader();
		}
    	if (hidden != null) {
    		for (int i = 0; i<hidden.length; i++) {
    			// Hidden columns have their header hidden before any row is drawn.
    			hidden[i].hide();
    		}
    	}

		if (Options.hasOptionEnabled(_options, "async", false)) {
			// In async mode the rows are fetched from the view and reach setRows through the
			// callback; otherwise the current value is drawn at once.
			view.getProperty(property, setRows.bind(this));
		}
		else {
			setRows(_value);
		}
	}
	
	public void setFormValue() {
		setViewValue();
	}

	public void clearUI() {
		if (chooseBtn == null) {
			// The buttons are found once, in the preceding paragraph, and given this table and a
			// focus function bound to the button itself.
			chooseBtn = (EntryTableButton)previous("p").down(".choose-entry-action");
			chooseBtn.gridTable = this;
			chooseBtn.focusAction = focusButton.bind(chooseBtn);
		}
		if (insertBtn == null) {
			insertBtn = (EntryTableButton)previous("p").down(".insert-entry-action");
			insertBtn.gridTable = this;
			insertBtn.focusAction = focusButton.bind(insertBtn);
		}
		// The grid is looked up again on each call, then the buttons, the table and its
		// surrounding paragraphs are hidden until a UI is built.
		grid = $Grid(property);
		chooseBtn.hide();
		insertBtn.hide();
		previous("p").hide();
		hide();
		next("p").hide();
		next("p").next("p").hide();
	}

	private void focusButton() {
		try{
			focus();
		}
		catch (Exception e) {}
	}

	// presentation methods
	protected void doDisableView() {
    	debugPrint(property + ": doDisableView()");
		showValue();
	}

	protected void doEnableView(boolean _focus) {
    	debugPrint(property + ": doEnableView()");
		editValue();
	}
	
	public void createEditUI() {
		if (popup == null) {
			if (Options.hasOptionEnabled(_options, "popupWin", false)) {
				// With popupWin the choose popup opens another module's page (default 900×730);
				// otherwise an inline popup offers filtered labels through loadBeanLabels.
				popup = new PopupWin(Options.getStrOption(_options, "chooseModule", (String)get(_options, "module")), chooseBtn, new Object() {
					Element source = BeanTableElement.this;
					Function onAction = onNewEntryClicked.bind(BeanTableElement.this);
					int width 		  = Options.getIntOption(_options, "popupWidth", 900);
					int height 		  = Options.getIntOption(_options,"popupHeight",730);
					Function params   = Options.getPopupParams.curry(view, _options);
					String contextPath = Options.getStrOption(_options,"popupContext",view.getContextPath());
				});
			}
			else {
		 		popup = new PopupUI(chooseBtn, new Object() {
		 			Element source = BeanTableElement.this;
		 			Function onAction = onNewEntryClicked.bind(this);
		 			Function onChanged = loadBeanLabels.bind(this);
		 			int offset = tableWidth;
		 			PageViewOperation page = view;
		 		});
			}
		}

		// A non-zero tableWidth is applied as the table's width attribute.
		if (tableWidth != 0) {
			setAttribute("width", tableWidth);
		}

		boolean hasBtn = false;
		// Choose is enabled by default and insert is not; the button paragraph is shown only when
		// at least one of them is enabled.
		if (Options.hasOptionEnabled(_options, "chooseEnabled", true)) {
			chooseBtn.show();
			hasBtn = true;
		}
		if (Options.hasOptionEnabled(_options, "insertEnabled", false)) {
			insertBtn.show();
			hasBtn = true;
		}

		if(hasBtn){
			previous("p").show();
		}
		else{
			previous("p").hide();
		}

		// Rows are drawn only once the grid has been found by clearUI.
		if (grid != null) {
			if (useNavigation) {
				grid.appendClassName("cursor-pointer");
			}
			setFormValue();
		}
 	}
	
	public void createViewUI() {
		if (tableWidth != 0) {
			setAttribute("width", tableWidth);
		}
		if (grid != null) {
			if (useNavigation) {
				grid.addClassName("cursor-pointer");
			}
			setViewValue();
		}
	}

	public void chooseEntry(final Object opts) {
		// Each call opens a new window popup; the chosen row reaches onChooseEntry together with
		// these options.
		new PopupWin(Options.getStrOption(opts,"chooseModule",(String)get(_options,"module")), this, new Object() {
			Element source = BeanTableElement.this;
			Function onAction = onChooseEntry.bind(BeanTableElement.this, opts);
			int width 		  = Options.getIntOption(opts	,"popupWidth",900);
			int height 		  = Options.getIntOption(opts,"popupHeight",730);
			Function params   = Options.getPopupParams.curry(view, opts);
			String contextPath = Options.getStrOption(opts,"popupContext",view.getContextPath());
		}).show();
	}

	public void onChooseEntry(Object opts, Event event, Object row) {
		addChosenEntry(opts, row);
	}
	
	private void addChosenEntry(final Object opts, Object row) {
		String chooseProperty = Options.getStrOption(opts,"chooseProperty", "id");
		String chooseModule = Options.getStrOption(opts,"chooseModule",Options.getStrOption(opts,"module",this.view.getModule()));
		// With insertAfterChoose the page moves to the insert form carrying the chosen key;
		// otherwise the row is added to this table.
		if (Options.hasOptionEnabled(opts,"insertAfterChoose",false)) {
			String paramName = chooseModule + "Id";			
			// For example, chooseModule "product" and chosen id 9 give "productId=9".
			String param = paramName + "=" + get(row, chooseProperty);
			if (linkUri.indexOf(view.getModule() + "Id=") == -1) {
				// keep the parent bean id when linkUri does not contain it
				param = this.view.getModule() + "Id=" + this.view.getBeanPropertyValue("id") + "&" + param;
			}
			changeWindowLocation(param);
		}
		else {
			// Rows whose id already appears are skipped; a new row is pushed locally, sent to the
			// server, and the table is redrawn in the callback.
			if (!containsRow(row)) {
				push(_value, row);
	 			view.addBeanTableRow(property, chooseModule, (Integer)get(row, chooseProperty), setRows.bind(this, _value));
			}
		}
	}

	public void bindChangeListener() {}

	private void setRows(Object data) {
		_value = data;

		// linkUri is derived again on each render, before any link is created.
		createLinkParams();

		if(length(_value) > 0){
			// With rows present the following paragraph is hidden and the table shown; with none
			// the reverse happens at the end.
			next("p").hide();
			removeClassName("hidden");
			if (!IsIE() && Options.hasOptionEnabled(_options, "scrollable", false)) {
				TableColumn col = columns[columns.length - 1];
				// Outside IE and with scrollable on, more than 15 rows add the scroll class and
				// show the last column at width 10; 15 or fewer undo it.
				if (length(_value) > 15) {
					if (!hasClassName("entry-table-scroll")) {
						appendClassName("entry-table-scroll");
						col._show = true;
						col.setAttribute("width", 10);
					}
				}
				else {
					if (hasClassName("entry-table-scroll")) {
						removeClassName("entry-table-scroll");
						col._show = false;
					}
				}
			}
			show();

			Array rows =  $A(_value);
			
			if (selectedColumn != null) {
    			for(int i = 0; i < length(_value);i++){
    				// Each bean gets its 1-based original position before sorting, so handlers can
    				// map a displayed row back to _value.
    				put(get(_value, i), "poradi", i+1);
    			}

				rows = rows.sortBy(getSortableData.bind(this,selectedColumn));
    			if (selectedColumn.direction == "desc") {
    				// Descending order is the ascending sort reversed.
    				rows = rows.reverse();
    			}

    			sortedRows = rows;    			    			
    		}

			// initialize array of row check state
			checkedRows = new Object[0];
			for (int i = 0; i < length(_value); i++) {
				checkedRows[i] = "false";
			}
	
			if (hidden != null) {
				for (int i = 0; i<hidden.length; i++) {
					if (hidden[i].visible()) {
						hidden[i].hide();
					}				
				}		
			}	

			// Rows are drawn in displayed order, with defs supplying each cell and the two
			// callbacks building rows and cells.
			Javascript.dwr.util.replaceHtmlRows(grid, rows, defs, new Object() {
				Function rowCreator = evenOddRowCreator.bind(this);
				Function cellCreator = cellCreatorCallback.bind(this);
			});
			// The grid is looked up again after its rows are replaced.
			grid = $Grid(property);

		} else {
			hide();
			next("p").show();
		}
 	}
	
	public void onNewRow(Object row) {
		// A new row is added with the table's own options.
		addChosenEntry(_options, row);
	}

	public void onInsertRow() {
		// stay on the same page
		String param = "";
		// Stays on this page, adding the parent bean id only when linkUri does not already carry
		// it.
		if (linkUri.indexOf(view.getModule() + "Id=") == -1) {
			// keep the parent bean id when linkUri does not contain it
			param = view.getModule() + "Id=" + view.getBeanPropertyValue("id");
		}
		changeWindowLocation(param);
	}

	public void onChooseRow() {
		// Toggles the popup built by createEditUI.
		popup.toggle();
	}

	private boolean containsRow(Object row) {
		Object[] values = (Object[])_value;
		Object rowId = get(row, "id");
		for (int i = 0; i < values.length; i++) {
			// Rows match when their "id" values are equal under ==.
			if (get(values[i], "id") == rowId) {
				return true;
			}
		}
		return false;
	}

	private int realRowNum(int rowNum){
		return
			sortedRows != null ? parseInt((Integer)get(get(sortedRows, Integer.valueOf(rowNum)), "poradi")) - 1 : rowNum;
	}
	
	public void onDeleteRow(int rowNum) {
		int rn = realRowNum(rowNum);
		// The server row is deleted first, then the local one, and the redraw renumbers rows and
		// resets check states.
		view.deleteEntryRow(property, rn);
		splice(_value, Integer.valueOf(rn));
		setRows(_value);
	}

	public void onClearForm(Object row) {
	}

	public void onCheckRow(int rowNum){
		int rn = realRowNum(rowNum);
		// Toggles the row's flag; the group action then receives the whole array on every change.
		if (checkedRows[rn] == "true") {
			checkedRows[rn] = "false";
		}
		else {
			checkedRows[rn] = "true";
		}
		if(groupAction != null){
			invokeAction(groupAction, checkedRows, null);
		}
	}

	public void onCheckRows(boolean checked) {
		int len = length(_value);
		for(int i=0; i< len; i++){
			// Sets every flag to "true" or "false" and updates the checkboxes with class property
			// plus ":checkbox".
			checkedRows[i] = "" + checked;
		}
		Element[] chbox = getElementsByClassName(property+":checkbox");
		for(int i=0; i< chbox.length;i++){
			chbox[i].checked = checked;
		}
		if(groupAction != null){
			invokeAction(groupAction, checkedRows, null);
		} 
	}
	
	public void invokeAction(String actionName, Object[] params, Function handler) {
		view.invokeAction(actionName, params, handler);
	}

	private void onNewEntryClicked(final Event event, final EnumLabelBean label){
		// The insert event fires only when a label was chosen.
		if(label != null){
			fire("entry:insert", new Object(){
				EntryTableOperation source = BeanTableElement.this;
				EnumLabelBean value = label;
				Event originalEvent = event;
			});
		}
	}	
	
	private void onDeleteEntryClicked(final Event event, final int rowIndex){
		// The event carries the displayed row index.
		fire("entry:delete", new Object(){
			EntryTableOperation source = BeanTableElement.this;
			int rowNum = rowIndex;
			Event originalEvent = event;
		});
	}
	
	private void onInsertBtnClicked(Event event) {
		String param = "";
		if (linkUri.indexOf(view.getModule() + "Id=") == -1) {
			param = view.getModule() + "Id=" + view.getBeanPropertyValue("id");
		}
		changeWindowLocation(param);
	}
	
	private void loadBeanLabels(String typedText, Function handler) {
		// Fetches the labels matching the typed text for the inline popup.
		view.getFilteredEnumLabels(property, typedText, handler);
	}
	
	public void setSelectedColumn(TableColumn column) {
		selectedColumn = column;
	}

	public String getPath() {
		return view.getContextPath();
	}

	public String icon(String path) {
		return view.icon(path);
	}

	public void getEnumLabels(String property, Function handler) {
		view.getEnumLabels(property, handler);
	}

	public void filterColumn(String column, String direction) {		
		// The arguments are not read: the redraw sorts by the column given earlier to
		// setSelectedColumn.
		setRows(_value);
	}

	public Object[] getDataRows() {
		return (Object[])_value;
	}

	public String createRowParams(int rowNum) {
		return "";
	}

	protected void afterInit(Object opt) {		
		useLinks = Options.hasOptionEnabled(opt, "useLinks", false);
		useNavigation = Options.hasOptionEnabled(opt, "navigation", true);
		linkFromProperty = Options.getStrOption(opt, "linkFromProperty", null);
		// The link module defaults to the module option, and the link parameter to the module name
		// plus "Id".
		_linkModule = Options.getStrOption(opt, "linkModule", (String)get(opt, "module"));
		_linkParam = Options.getStrOption(opt, "linkParam", (String)get(opt, "module") + "Id");
		linkProperty = Options.getStrOption(opt, "linkProperty", "id");
		groupAction = Options.getStrOption(opt, "groupAction", null);
	}

	public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element) {
		super.visitTag(visitor, element);	
		// Columns are created inside the current DWR script session, so the PageUtil calls reach
		// this page.
		Browser.withSession(WebContextFactory.get().getScriptSession().getId(), 
			new Runnable() {
				public void run() {
					String property = element.attributeValue("property");
					createColumns(visitor, element, property);
				}
			}
		);
		// Returns true, as the child tags are processed here.
		return ignoreChildren();
	}	
  
	protected void createColumns(ModelVisitor visitor, org.dom4j.Element element, String property) {
		boolean isAction = "actions".equals(element.getName());
		Set<String> shrinkFilter = visitor.pageContext.getShrinkFilter();
		if (shrinkFilter != null) {
			// The shrink filter keeps the row template and each row property needed for links,
			// choosing and columns.
			shrinkFilter.add(property + "Template");
			// get all possible properties that must be retained for row link
			String linkProperty = element.attributeValue("linkProperty");
			if (linkProperty != null) {
				shrinkFilter.add(property + "[]." + Options.getDynamicProperty(linkProperty, linkProperty));
			}
			String linkFromProperty = element.attributeValue("linkFromProperty");
			if (linkFromProperty != null) {
				shrinkFilter.add(property + "[]." + linkFromProperty);
			}
			String linkModule = Options.getDynamicProperty(element.attributeValue("linkModule"), null);
			if (linkModule != null) {
				shrinkFilter.add(property + "[]." + linkModule);
			}
			String chooseProperty = element.attributeValue("chooseProperty");
			if (chooseProperty != null) {
				shrinkFilter.add(property + "[]." + chooseProperty);
			}
		}

		for (Iterator<org.dom4j.Element> i = element.elements().iterator(); i.hasNext(); ) {
			org.dom4j.Element node = i.next();
			// Children of an actions tag get their tag name as id when they have none.
			if (isAction && node.attribute("id") == null) {
				node.addAttribute("id", node.getName());
			}
			// Nested actions tags are walked recursively with the same table property.
			if ("actions".equals(node.getName())) {
				createColumns(visitor, node, property);
			}
			else if ("group-actions".equals(node.getName())) {
				createActions(visitor, node, property);
			}
			else {
				// hidden should be hidden always
				if ("hidden".equals(node.getName()) && node.attribute("hidden") == null) {
					node.addAttribute("hidden", "true");
				}
				String componentClassName = visitor.getComponentClassName(node);
				PageUtil.addEntryTableColumn(property, node.attributes(), componentClassName);
				String nestedProperty = node.attributeValue("property");
				if (shrinkFilter != null) {
					shrinkFilter.add(property + "[]." + nestedProperty);
					// Popup columns also keep their labelValue and labelText paths.
					if ("PopupElement".equals(componentClassName)) {
						shrinkFilter.add(property + "[]." + nestedProperty + ".labelValue");
						shrinkFilter.add(property + "[]." + nestedProperty + ".labelText");
					}
				}
				// set labels from enum, otherwise key is set as text	
				if (visitor.hasLabels(node)) {
					PageUtil.setColumnEnumLabels(property + "[]." + nestedProperty,
						visitor.pageContext.getEnumLabels(property + "Template." + nestedProperty));
				}
				if (isAction) {
					TagHandler<?> handler = visitor.tags.get(node.getName());
					if (handler instanceof FormColumnAction) {
						// Column actions without a nested property get the table property before
						// their handler finishes creating them.
						if (node.attribute("nestedProperty") == null) {
							node.addAttribute("nestedProperty", property);
						}
						((FormColumnAction)handler).doAfterCreate(visitor, node);
					}			
				}
			}
		}
	}

	private void createActions(ModelVisitor visitor, org.dom4j.Element element, String property) {
		for (Iterator<org.dom4j.Element> i = element.elements().iterator(); i.hasNext(); ) {
			org.dom4j.Element node = i.next();
			// Each group action's id is its name, its label is the localized "action.<name>.desc"
			// message, and a confirm key is replaced by its localized text.
			node.addAttribute("id", node.attributeValue("name"));
			node.addAttribute("label", visitor.pageContext.getLocalizedMessage("action." + node.attributeValue("name") + ".desc"));
			if (node.attribute("confirm") != null) {
				node.addAttribute("confirm", visitor.pageContext.getLocalizedMessage(node.attributeValue("confirm")));
			}
			PageUtil.addAction(property, node.attributes(), visitor.getComponentClassName(node));
			TagHandler<?> handler = visitor.tags.get(node.getName());
			if (handler instanceof FormColumnAction) {
				if (node.attribute("nestedProperty") == null) {
					node.addAttribute("nestedProperty", property);
				}
				((FormColumnAction)handler).doAfterCreate(visitor, node);
			}
		}
		
	}

	public boolean ignoreChildren() {
		return true;
	}
	
	/**
	 * Tag name under which this element is registered.
	 */
	public String tagName() { return "bean-table"; }
	
}
