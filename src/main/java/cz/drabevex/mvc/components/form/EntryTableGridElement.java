/*
 * Drives an editable nested table: rows of a list property are shown in a grid, and a companion
 * template form bound to "<property>Template" enters or edits one row at a time. A row click fills
 * the form through populateForm and highlights the row through selectRow. An insert goes through
 * onNewRow to the view and comes back into addRow, which stores the row, redraws with setRows and
 * clears the form. Columns are registered server-side in visitTag/createColumns and client-side
 * through addColumn, and the Function fields name the methods bound as callbacks. currentRow is
 * the shared selection index, and setting it to the row count means no row is selected.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.Messages;
import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.components.actions.ActionElement;
import cz.drabevex.mvc.components.grid.FormColumnAction;
import cz.drabevex.mvc.components.grid.MVCTableCellElement;
import cz.drabevex.mvc.components.grid.MVCTableRowElement;
import cz.drabevex.mvc.components.grid.TableColumn;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.interfaces.TagHandler;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.EntryTableButton;
import cz.drabevex.mvc.js.EntryTableOperation;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.GridViewElement;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;

import java.util.Iterator;
import java.util.Set;

import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

/**
 * Vlozena tabulka, do ktere lze pridavat a z ktere lze odstranovat polozky.
 * Polozka se edituje v template formulari.
 */
public class EntryTableGridElement extends ViewElement implements EntryTableOperation, GridViewElement {

	/**
	 * Property names of the template form's elements, resolved on the first createEditUI or
	 * createViewUI; populateForm and removeEditStyle iterate over them.
	 */
	public String[] formElements;
	/**
	 * Visible columns, index-aligned with defs, so that cellNum picks the column whose data
	 * function produced the cell.
	 */
	public TableColumn[] columns;	
	/**
	 * Hidden columns; this stays null until one is added, and each hidden column is then applied
	 * to every created row instead of getting a cell.
	 */
	protected TableColumn[] hidden;
	public Function[] defs;
	public Element grid;
	public Element form;
	/**
	 * Index of the highlighted row; a value equal to the row count marks no selection.
	 */
	public int currentRow = 0;
	/**
	 * Per-row check flags, indexed by row number, toggled by onCheckRow and set all together by
	 * onCheckRows.
	 */
	public boolean[] checkedRows = null;
	/** Formular se zobrazuje vzdy, ikdyz tabulka je prazdna **/
	public boolean showForm = false;
	
	public Function evenOddRowCreator;
	public Function cellCreatorCallback;
	public Function getData;
	public Function onClickRow;
	public Function onNewRow;
	public Function onDeleteRow;
	protected Function addRow;
	public Function onClearForm;
	public Function onCheckRow;
	public Function onCheckRows;
	private Function populateForm;
	private Function onNewEntryClicked;
	public Function onDeleteEntryClicked;
	private Function onClearEntryClicked;
	public Function onCheckboxEntryClicked;
	public Function onCheckboxHeaderClicked;
	private Function setRows;
	private Function mouseDown;
	private Function mouseUp;
	private Function mouseClick;
	
	/**
	 * Starts with empty arrays so that push and length work before any column or row exists.
	 */
	public EntryTableGridElement() {
		columns = new TableColumn[0];
		defs = new Function[0];
		_value = new Object[0];
		checkedRows = new boolean[0];
	}
	
	@Override
	public String getSimpleValue() {
		if (_value != null) {
			return "" + length(_value);
		} else {
			return "0";
		}
	}

	public void addColumn(final Object opts, Object source) {
		final String columnProperty = (String) get(opts, "property");
		// absolute property name for view item names
		String columnId = columnProperty;
		TableColumn column;
		// Column ids are absolute: for property "items" and column property "name", the id is
		// "items[].name". A column without a property is keyed by its id option and receives the
		// grid property and the context path in its options.
		if (columnProperty != null) {
			columnId = property + "[]." + columnProperty;
			column = $Column(property + "[]." + columnProperty);
		} else {
			columnId = property + "[]." + (String) get(opts, "id");
			column = $Column(columnId);
			put(opts, "nestedProperty", property);
			put(opts, "path", view.getContextPath());
		}
		// When no column object is found, the option is ignored.
		if (column != null) {
			JSObject.extend(column, source);
			column.initialize();
			column.gridView = this;
			column.init(opts);
			column.columnId = columnId;
			// Hidden columns get no data function; pushing to columns and defs together keeps
			// their indexes aligned.
			if (column._hidden) {
				if (hidden == null) {
					hidden = new TableColumn[0];
				}
				push(hidden, column);
			} else {
				push(columns, column);
				push(defs, getData.bind(this, column));
			}
		}
	}
	
	/**
	 * Prida akci do tabulky.
	 */
	public void addAction(Object opts, Object source) {
		final String actionName = (String) get(opts, "name");
		final String actionId = Options.getStrOption(opts, "id", actionName);
		// Actions are placed in the following p.group-actions element, which is unhidden when an
		// action is added.
		Element actions = next("p.group-actions");
		actions.removeClassName("hidden");
		final String actionLabel = (String) get(opts, "label");
		ActionElement action = (ActionElement) elem("input", new Object() {
			String id = actionId + "-action";
			String type = "button";
			String name = actionName;
			String value = actionLabel;
		});
		actions.appendChild(action);
		// The btnClass option defaults to btn70.
		action.appendClassName(Options.getStrOption(opts, "btnClass", "btn70"));
		action.appendClassName("autofocus");
		view.initAction(action, source, opts);
	}

	/**
	 * row creator
	 */
	public Element evenOddRowCreator(Javascript.dwr.util.RowOptions options) {
		// Row parity picks the even or odd class; for example, rowNum 2 gets "even". selectRow
		// later swaps this class for "selected".
		MVCTableRowElement row = htmlTableRow(options);
		row.rowNum = options.rowNum;
		row.gridTable = this;
		row.appendClassName((options.rowNum % 2 == 0) ? "even" : "odd");
		// Each hidden column can decorate the row itself, because it has no cell of its own.
		if (hidden != null) {
			for (int i = 0; i < hidden.length; i++) {
				hidden[i].columnHandler(row, options);
			}
			return row;
		}
		return row;
	}
	
	/**
	 * Default cell value that is called for each cell
	 * Callback cell value creator func
	 */
	public Element cellCreatorCallback(Javascript.dwr.util.RowOptions options) {
		MVCTableCellElement td = htmlTableCell(options);
		td.rowNum = options.rowNum;
		td.cellNum = options.cellNum;
		td.gridTable = this;
		// cellNum indexes columns directly, which relies on columns and defs having been filled in
		// the same order.
		TableColumn column = columns[options.cellNum];
		if (column.property != null) {
			td.appendClassName("populate-row");
		}
		column.columnHandler(td, options);
		return td;
	}
	
	/**
	 * Hodnota sloupce muze byt null, pak se vraci nullValue sloupce nebo prazdny retezec.
	 */
	public String getData(TableColumn column, Object row) {
		// Property columns show the displayed value, then the column's nullValue, then an empty
		// string; columns without a property always format null.
		if (column.property != null) {
			Object propertyValue = column.retrieveValue(row);
			if (propertyValue != null) {
				return column.displayHandler(propertyValue);
			} else if (column.nullValue != null) {
				return column.nullValue;
			} else {
				return "";
			}
		} else {
			return column.displayHandler(null);
		}
	}

	/**
	 * Click na radek
	 */
	@Override
	public void onClickRow(MVCTableRowElement tableRow) {
		// The view is told first; then the form is filled in edit mode (false keeps the edit-mode
		// class) and the row is highlighted.
		view.populateEntryTableRow(property, tableRow.rowNum);
		Object row = get(_value, tableRow.rowNum);
		populateForm(false, row);
		selectRow(tableRow.rowNum);
	}
	
	@Override
	public void onOpenEditor(MVCTableCellElement tableCell) {
	}
	
	@Override
	public void onInsertRow() {
	}

	@Override
	public void onChooseRow() {
	}
	
	public String createRowLink(Object row) {
		return "";
	}

	@Override
	protected Object safeValue(Object val) {
		// Null becomes an empty array, so length and push always work on an array.
		return (val == null) ? new Object[0] : val;
	}

	@Override
	public void setViewValue() {
		// With async enabled, the rows are fetched from the view and drawn in the setRows
		// callback; otherwise the stored value is drawn at once. The form is cleared in both cases
		// without waiting for the fetch.
		if (Options.hasOptionEnabled(_options, "async", false)) {
			view.getProperty(property, setRows.bind(this));
		} else {
			setRows(_value);
		}
		// Preplnime template formular po aktualizaci zazmu
		onClearForm(view.getBeanPropertyValue(property + "Template"));
	}

	@Override
	public void setFormValue() {
		setViewValue();
	}

	@Override
	public void clearUI() {
		// Hides the form, the table around the grid and the paragraph after it, and drops the
		// selection.
		form.hide();
		grid.up(0).hide();
		grid.up(0).next("p").hide();
		selectRow(length(_value)); // neselectuje zadny radek
		debugPrint(property + ".clearUI: currentRow=" + currentRow);
	}
	
	@Override
	public void createEditUI() {
		debugPrint(property + ": createEditUI");
		// Form element names are resolved only once and reused across mode switches.
		if (formElements == null) {
			resolveFormElements();
		}
		// Show insert action
		EntryTableButton insertAction = (EntryTableButton) $("i:" + property + "Template");
		// The insert and clear buttons are found by ids built from the template property, such as
		// "i:itemsTemplate" and "c:itemsTemplate" for property items, and are tied to this grid.
		if (insertAction != null) {
			insertAction.gridTable = this;
			insertAction.focusAction = new Function("this.focus();").bind(insertAction);
			insertAction.show();
		}
		// Show clear action
		EntryTableButton clearAction = (EntryTableButton) $("c:" + property + "Template");
		if (clearAction != null) {
			clearAction.gridTable = this;
			// The clear button carries the current template bean value as its row value.
			clearAction.rowValue = view.getBeanPropertyValue(property + "Template");
			clearAction.focusAction = new Function("this.focus();").bind(clearAction);
			clearAction.show();
		}
		form.show();
		Element formTable = form.down("table");
		if (formTable != null) {
			formTable.addClassName("inner-form");
		}
		this.grid.addClassName("cursor-pointer");
		setFormValue();
		debugPrint(property + ": createEditUI finished");
	}

	@Override
	public void createViewUI() {
		if (formElements == null) {
			resolveFormElements();
		}
		
		// Hide insert action
		Element insertAction = $("i:" + property + "Template");
		if (insertAction != null) {
			insertAction.hide();
		}
		// Hide clear action
		Element clearAction = $("c:" + property + "Template");
		if (clearAction != null) {
			clearAction.hide();
		}

		// In view mode the form is shown only when showForm is set and the element is enabled;
		// otherwise its visibility is left as it was.
		if (showForm && _enabled) {
			Element formTable = form.down("table");
			if (formTable != null) {
				formTable.addClassName("inner-form");
			}
			form.show();
			this.grid.addClassName("cursor-pointer");
		}
		
		setViewValue(); 
	}
	
	private void resolveFormElements() {
		formElements = view.resolveFormElements(property + "Template.");
	}
	
	@Override
	public void bindChangeListener() {
	}
	
	@Override
	protected void doDisableView() {
		form.hide();
	}
	
	@Override
	protected void doEnableView(boolean _focus) {
		form.show();
	}
	
	/**
	 * Prida radek z template formulare, pokud formular neobsahuje chyby.
	 */
	@Override
	public void onNewRow(Object value) {
		// Rows are added only when the form shows no error-marked elements, and addRow is passed
		// to the view as the callback that receives the row.
		if (!hasErrors()) {
			view.addEntryTableRow(property, currentRow, addRow.bind(this));	
		}
	}
	
	/**
	 * Smaze radek tabulky.
	 */
	@Override
	public void onDeleteRow(int rowNum) {
		// The steps run in a fixed order: edit styling and the template id are cleared, the view
		// deletes the row, and then the local array is spliced, redrawn and deselected before the
		// callbacks run.
		removeEditStyle();
		view.setBeanPropertyValue(property + "Template.id", null);
		view.deleteEntryRow(property, rowNum);
		splice(_value, Integer.valueOf(rowNum));
		setRows(_value);
		selectRow(length(_value)); // neselectuje zadny radek
		processCallbacks();
	}

	/**
	 * Prida novy radek nebo nahradi radek na pozici dle "poradi".
	 */
	protected void addRow(Object row) {
		// Nothing happens while the form has errors or when no row arrives.
		if (!hasErrors() && row != null) {
			// Pokud nemame dodavanou hodnotu "poradi", pak pridame novou polozku
			Integer poradi = (Integer) get(row, "poradi");
			// poradi is 1-based: poradi 3 replaces the third row (index 2). Without it, a table of
			// four rows gets currentRow 4 and the row is appended; an index past the end is
			// appended as well.
			if (poradi != null) {
				currentRow = poradi.intValue() - 1;
			} else {
				currentRow = length(_value);
			}
			// An empty value is replaced by a fresh array before pushing.
			if (length(_value) == 0) {
				_value = new Object[0];
			}
			if (currentRow >= length(_value)) {
				push(_value, row);
			} else {
				put(_value, currentRow, row);
			}
			setRows(_value);
			// After the row is stored, the form is reset and the selection cleared.
			onClearForm(row);
			processCallbacks();
		}
	}

	@Override
	public void clearValue() {
		setValue(null);
	}

	@Override
	public void onClearForm(Object row) {
		// Deselects, lets the view clear the template, and then populateForm(true, ...) refills
		// the form and removes edit-mode; the form's field messages are cleared last.
		selectRow(length(_value)); // neselectuje zadny radek
		view.clearEntryTableForm(property, populateForm.bind(this, true));
		Messages.clearFieldMessages(form);
	}
	
	@Override
	public void onCheckRow(int rowNum) {
		// Toggles the flag; rowNum must lie within checkedRows.
		if (checkedRows[rowNum]) {
			checkedRows[rowNum] = false;	
		} else {
			checkedRows[rowNum] = true;
		}
	}
	
	@Override
	public void onCheckRows(boolean checked) {
		// Sets the flag for every current row, so checkedRows needs at least as many entries as
		// there are rows.
		for (int i = 0; i < length(_value); i++) {
			checkedRows[i] = checked;
		}
	}

	private void clearFormValues(Object row) {
		selectRow(length(_value)); // neselectuje zadny radek
	}

	/**
	 * Naplni prvky template formulare hodnotami radku.
	 */
	private void populateForm(boolean clearForm, Object row) {
		// Each template element gets the matching nested value of the row, and undefined values
		// are set as null.
		for (int i = 0; i < formElements.length; i++) {
			ViewElement view = $View(formElements[i]);
			if (view != null) {
				// strips the "<property>Template." prefix from the element property
				String nestedProperty = view.property.substring(length(property) + 9);
				// For property "items" (length 5) and "itemsTemplate.name", the offset 5 + 9 skips
				// "itemsTemplate." and leaves "name"; 9 is the length of "Template.".
				Object nestedValue = getNestedBeanProperty(row, nestedProperty); 
				if (JSObject.isUndefined(nestedValue)) {
					view.setValue(null);
				} else {
					view.setValue(nestedValue);
				}
				if (clearForm) {
					view.removeClassName("edit-mode");
				} else {
					view.addClassName("edit-mode");
				}
			}
		}
		// The row object becomes the template bean value, so later reads of the template see it.
		this.view.setBeanPropertyValue(property + "Template", row);
	}
	
	private void removeEditStyle() {
		for (int i = 0; i < formElements.length; i++) {
			ViewElement view = $View(formElements[i]);
			if (view != null) {
				view.removeClassName("edit-mode");
			}
		}
	}
	
	private void onNewEntryClicked(final Event event) {
		Element _this = event.element();
		// Raises a custom entry:insert event on the clicked element, carrying this grid as source
		// together with the original event.
		_this.fire("entry:insert", new Object() {
			EntryTableOperation source = EntryTableGridElement.this;
			Event originalEvent = event;
		});
	}
	
	private void onDeleteEntryClicked(final Event event, final int rowIndex) {
		Element _this = event.element();
		// The delete, clear, check and check-all handlers follow the same pattern, adding the row
		// index or row value where relevant.
		_this.fire("entry:delete", new Object() {
			EntryTableOperation source = EntryTableGridElement.this;
			int rowNum = rowIndex;
			Event originalEvent = event;
		});
	}
	
	private void onClearEntryClicked(final Event event, final Object rowValue) {
		Element _this = event.element();
		_this.fire("entry:clear", new Object() {
			EntryTableOperation source = EntryTableGridElement.this;
			Object value = rowValue;
			Event originalEvent = event;
		});
	}
	
	private void onCheckboxEntryClicked(final Event event, final int rowIndex) {
		Element _this = event.element();
		_this.fire("entry:check", new Object() {
			EntryTableOperation source = EntryTableGridElement.this;
			int rowNum = rowIndex;
			Event originalEvent = event;
		});
	}

	private void onCheckboxHeaderClicked(final Event event) {
		Element _this = event.element();
		_this.fire("entry:checkall", new Object() {
			EntryTableOperation source = EntryTableGridElement.this;
			Event originalEvent = event;
		});
	}
	
	private void setRows(Object data) {
		// The stored value is replaced before redrawing, so fetched rows become the current rows.
		_value = data;
		Javascript.dwr.util.removeAllRows(grid);
		Element tableElt = grid.up(0);
		// When there are rows, the info paragraph after the table is hidden and the table is
		// shown; when there are none, the reverse happens.
		if (length(_value) > 0) { 
			// Zobrazit inner tabulku a informativni view skryt
			tableElt.next("p").hide();
			tableElt.removeClassName("hidden");
			tableElt.show();
			// defs supplies the cell text per column, while the creators add row parity,
			// hidden-column handling and cell classes.
			Javascript.dwr.util.addRows(grid, $A(_value), defs, new Object() {
				Function rowCreator = evenOddRowCreator.bind(EntryTableGridElement.this);
				Function cellCreator = cellCreatorCallback.bind(EntryTableGridElement.this);
			});
		} else {
			tableElt.hide(); // Skryt inner tabulku
			tableElt.next("p").show(); // Zobrazit informativni view
		}
	}
	
	/**
	 * Zvyraznit vybrany radek v tabulce
	 */
	private void selectRow(int rowNum) {
		Element currentRowElt;
		// The old row first loses "selected" and regains its parity class (index 1 gets "odd"),
		// and then the new index is highlighted. Indexes outside the drawn rows are skipped, so
		// passing length(_value) selects nothing.
		if (currentRow >= 0 && currentRow < grid.rows.length) {
			currentRowElt = $(grid.rows[currentRow]);
			currentRowElt.removeClassName("selected");
			currentRowElt.addClassName((currentRow % 2 == 0) ? "even" : "odd");
		}
		currentRow = rowNum;
		if (currentRow >= 0 && currentRow < grid.rows.length) {
			currentRowElt = $(grid.rows[currentRow]);
			currentRowElt.removeClassName((currentRow % 2 == 0) ? "even" : "odd");
			currentRowElt.addClassName("selected");
		}
	}
	
	@Override
	protected void afterInit(Object opt) {
		grid = $Grid(property);
		form = $Form(property);
		// showForm is true only for the exact option value "allways".
		showForm = (get(opt, "showForm") == "allways") ? true : false; 
	}
	
	/* (non-Javadoc)
	 * Implementation for GridViewElement interface 
	 */
	@Override
	public Object[] getDataRows() {
		return (Object[]) _value;
	}
	
	/* (non-Javadoc)
	 * Implementation for GridViewElement interface 
	 */
	@Override
	public void setSelectedColumn(TableColumn column) {
	}
	
	/* (non-Javadoc)
	 * Implementation for GridViewElement interface 
	 */
	@Override
	public String getPath() {
		return view.getContextPath();
	}
	
	/* (non-Javadoc)
	 * Implementation for GridViewElement interface 
	 */
	@Override
	public String icon(String path) {
		return view.icon(path);
	}
	
	/* (non-Javadoc)
	 * Implementation for GridViewElement interface 
	 */
	@Override
	public void filterColumn(String column, String direction) {
		// Columns filter not supported
		setRows(_value);
	}
	
	/* (non-Javadoc)
	 * Implementation for GridViewElement interface 
	 */
	@Override
	public void getEnumLabels(String property, Function handler) {
		view.getEnumLabels(property, handler);
	}
	
	/* (non-Javadoc)
	 * Implementation for GridViewElement interface 
	 */
	@Override
	public String createRowParams(int rowNum) {
		return "";
	}

	/* (non-Javadoc)
	 * Implementation for GridViewElement interface 
	 */
	@Override
	public void invokeAction(String actionName, Object[] params, Function handler) {
		view.invokeAction(actionName, params, handler);
	}

	public boolean hasErrors() {
		// Any element with class error inside the form blocks adding rows.
		Element[] msgElts = form.getElementsByClassName("error");
		if (msgElts != null && msgElts.length != 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Perform transformation of view model
	 */
	@Override
	public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element) {
		// createColumns runs bound to the current DWR script session, identified by its id, so the
		// PageUtil calls made inside it run in that session's context.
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

	@SuppressWarnings("unchecked")
	protected void createColumns(ModelVisitor visitor, org.dom4j.Element element, String property) {
		// Children of an actions tag get their tag name as id when none is given, and their
		// handler's doAfterCreate is run.
		boolean isAction = "actions".equals(element.getName());
		// template property must not be shrunk
		Set<String> shrinkFilter = visitor.pageContext.getShrinkFilter();
		if (shrinkFilter != null) {
			shrinkFilter.add(property + "Template");
		}
		for (Iterator<org.dom4j.Element> i = element.elements().iterator(); i.hasNext();) {
			org.dom4j.Element node = i.next();
			if (isAction && (node.attribute("id") == null)) {
				node.addAttribute("id", node.getName());
			}
			// Nested actions tags are walked recursively with the same property and add no column
			// themselves.
			if ("actions".equals(node.getName())) {
				createColumns(visitor, node, property);
				continue;
			}
			if ("hidden".equals(node.getName())) {
				// hidden tags become hidden columns unless they carry an explicit hidden
				// attribute.
				if (node.attribute("hidden") == null) {
					node.addAttribute("hidden", "true"); 
				}
			}
			String componentClassName = visitor.getComponentClassName(node);
			PageUtil.addEntryTableColumn(property, node.attributes(), componentClassName);
			
			/* Column data loaded with the grid must not be shrunk. For PopupElement columns
			 * the .labelValue and .labelText properties are kept as well.
			 */
			String nestedProperty = node.attributeValue("property");
			if (shrinkFilter != null) {
				shrinkFilter.add(property + "[]." + nestedProperty);
				if ("PopupElement".equals(componentClassName)) {
					shrinkFilter.add(property + "[]." + nestedProperty + ".labelValue");
					shrinkFilter.add(property + "[]." + nestedProperty + ".labelText");
				}
			}
			
			// Enum labels are looked up under the template path and registered under the column
			// path; for example, itemsTemplate.state is registered for items[].state.
			if (visitor.hasLabels(node)) {
				PageUtil.setColumnEnumLabels(property + "[]." + nestedProperty, 
						visitor.pageContext.getEnumLabels(property + "Template." + nestedProperty));
			}
			
			if (isAction) {
				TagHandler<?> handler = (TagHandler<?>) visitor.tags.get(node.getName());
				if (handler instanceof FormColumnAction) {
					// The grid property is set as nestedProperty unless the tag already has one.
					if (node.attribute("nestedProperty") == null) {
						node.addAttribute("nestedProperty", property);
					}
					((FormColumnAction) handler).doAfterCreate(visitor, node);
				}
			}
		}
	}

	@Override
	public boolean ignoreChildren() {
		// Children are handled by createColumns, so the visitor never descends into them.
		return true;
	}
	
	@Override
	public String tagName() {
		return "entry-table-grid";
	}

	private void mouseDown() {
		debugPrint("mouse down");
	}
	
	private void mouseUp() {
		debugPrint("mouse up");
	}
	
	private void mouseClick() {
		debugPrint("mouse click");
	}

}
