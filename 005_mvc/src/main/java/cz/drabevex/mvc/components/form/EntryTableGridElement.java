/*
 * Manages an editable entry table: a grid of row objects kept in _value and an edit form whose
 * fields map onto a "Template" bean property. On the server, visitTag walks the tag's children
 * inside the current DWR script session and registers each column through PageUtil. In the
 * browser, addColumn builds the parallel columns and defs arrays, and setRows renders _value
 * through the DWR row utilities using the row and cell creator callbacks. Row clicks copy a row
 * into the form, new-row and delete requests go through the view and then re-render, and selectRow
 * tracks the highlighted row in currentRow.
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
import cz.drabevex.mvc.interfaces.TagHandler;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.EntryTableButton;
import cz.drabevex.mvc.js.EntryTableOperation;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.GridViewElement;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.util.PageUtil;

import java.util.List;
import java.util.Set;

import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

public class EntryTableGridElement extends ViewElement implements EntryTableOperation, GridViewElement {
    /* deklarace instancnich promennych */
    public String formElements[];
    public TableColumn columns[];
    /**
     * Created only when the first hidden column arrives, so it can stay null; hidden columns get
     * no defs entry and act on whole rows.
     */
    protected TableColumn hidden[]; // sloupce neviditelne v tabulce
    /**
     * Parallel to columns: defs[i] is getData bound to columns[i], so cell i renders column i.
     */
    public Function defs[]; // pole funkcí pro sloupce gridu
    public Element grid;
    public Element form;
    /**
     * Set to length(_value) to mean no row is selected, because that index is past the last
     * rendered row.
     */
    public int currentRow = 0; // poradi aktualne zobrazeneho radku
    /**
     * Indexed by row number; sized by the code that uses it, not resized here when rows change.
     */
    public boolean checkedRows[] = null; // pole fajfka aktualne zobrazenych radku
    public boolean showForm = false;
    // deklarace externich funkci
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
    /**
     * Like getData, addRow and populateForm, this name is used with bind to hand a callback bound
     * to this object to DWR or the view.
     */
    private Function setRows; // funkce, ktera se zavola po async getProperty na seznam zaznamu, aby se predal jako parametr do setRows
    private Function mouseDown;
    private Function mouseUp;
    private Function mouseClick;

    /**
     * Starts with empty arrays so push, length and the row loops work before any column or data
     * arrives.
     */
    public EntryTableGridElement() {
        columns = new TableColumn[0];
        defs = new Function[0];
        _value = new Object[0];
        checkedRows = new boolean[0];
    }

    /**
     * Reports the row count as a string, for example "3" for three rows, or "0" when no value is
     * set.
     */
    public String getSimpleValue() {
        if (_value != null) {
            return String.valueOf(length(_value));
        } else {
            return "0";
        }
    }

    /**
     * Registers one column of this grid; the column id is the collection path plus the column
     * property, for example "items[].name", or the "id" option when the column has no property.
     */
    public void addColumn(Object opts, final Object source) {
        String columnProperty = (String) get(opts, "property");
        String columnId = columnProperty;
        TableColumn column;
        if (columnProperty != null) {
            columnId = property + "[]." + columnProperty;
            column = $Column(property + "[]." + columnProperty);
        } else {
            // Columns without a property also receive the collection property and context path in
            // their options.
            columnId = property + "[]." + (String) get(opts, "id");
            column = $Column(columnId);
            put(opts, "nestedProperty", property);
            put(opts, "path", view.getContextPath());
        }
        if (column != null) {
            // vnorene funkce a metody nasledujicich objektu
            JSObject.extend(column, source);
            column.initialize();
            column.gridView = this;
            column.init(opts);
            column.columnId = columnId;
            if (column._hidden)
            {
                if (hidden == null)
                    hidden = new TableColumn[0];
                push(hidden, column);
            }
            else
            {
                // columns and defs must grow together, otherwise cellCreatorCallback would pair a
                // cell with the wrong column.
                push(columns, column);
                // pridani funkce pro ziskani hodnoty sloupce
                push(defs, getData.bind(this, column));
            }
        }
    }

    /**
     * Adds a button to the "p.group-actions" paragraph after this element and unhides that
     * paragraph; the button id is the "id" option, or the name, plus "-action", and its class
     * defaults to "btn70".
     */
    public void addAction(Object opts, final Object source) {
        final String actionName = (String) get(opts, "name");
        final String actionId = Options.getStrOption(opts, "id", actionName);
        Element actions = next("p.group-actions");
        actions.removeClassName("hidden");
        final String actionLabel = (String) get(opts, "label");
        final ActionElement action = (ActionElement) elem("input", new Object() {
            String id;
            String type;
            String name;
            String value;

            {
                id = actionId + "-action";
                type = "button";
                name = actionName;
                value = actionLabel;
            }});
        actions.appendChild(action);
        action.appendClassName(Options.getStrOption(opts, "btnClass", "btn70"));
        action.appendClassName("autofocus");
        view.initAction(action, source, opts);
    }

    /**
     * Builds each rendered row, tags it with its index and this grid, and gives it a parity class:
     * row 0 gets "even" and row 1 gets "odd"; hidden columns then act on the row.
     */
    public Element evenOddRowCreator(Javascript.dwr.util.RowOptions options) {
        MVCTableRowElement row = htmlTableRow(options);
        row.rowNum = options.rowNum;
        row.gridTable = this;
        row.appendClassName(options.rowNum % 2 == 0 ? "even" : "odd");
        if (hidden != null)
        {
            for (int i = 0; i < hidden.length; i++)
                hidden[i].columnHandler(row, options);
            return row;
        }
        else
            return row;
    }

    /**
     * options.cellNum indexes the visible columns only, which matches defs; only property-backed
     * cells get "populate-row".
     */
    public Element cellCreatorCallback(Javascript.dwr.util.RowOptions options) {
        MVCTableCellElement td = htmlTableCell(options);
        td.rowNum = options.rowNum;
        td.cellNum = options.cellNum;
        td.gridTable = this;
        TableColumn column = columns[options.cellNum];
        if (column.property != null)
            td.appendClassName("populate-row");
        column.columnHandler(td, options);
        return td;
    }

    /**
     * Reads the column's nested property from the row and formats it through displayHandler; a
     * null value falls back to the column's nullValue, then to an empty string, and a column with
     * no property formats null.
     */
    public String getData(TableColumn column, Object row) {
        if (column.property != null) {
            Object propertyValue = getNestedBeanProperty(row, column.property);
            if (propertyValue != null)
                return column.displayHandler(propertyValue);
            else
                if (column.nullValue != null)
                    return column.nullValue;
                else
                    return "";
        } else
            return column.displayHandler(null);
    }

    /**
     * Notifies the view of the chosen row, copies it into the form in edit mode (clearForm=false)
     * and highlights it.
     */
    public void onClickRow(MVCTableRowElement tableRow) {
        view.populateEntryTableRow(property, tableRow.rowNum);
        Object row = get(_value, tableRow.rowNum);
        populateForm(false, row);
        selectRow(tableRow.rowNum);
    }

    public void onOpenEditor(MVCTableCellElement tableCell) {
    }

    public void onInsertRow() {
    }

    public void onChooseRow() {
    }

    public String createRowLink(Object row) {
        return "";
    }

    /**
     * Turns null into an empty array so callers can take the length.
     */
    protected Object safeValue(Object val) {
        if (val == null) {
            Object[] array = new Object[0];
            return array;
        } else
            return val;
    }

    /**
     * With the "async" option the rows arrive through a callback, so setRows runs later; the form
     * reset with the template value is not delayed.
     */
    public void setViewValue() {
        if (Options.hasOptionEnabled(_options, "async", false))
            view.getProperty(property, setRows.bind(this));
        else
            setRows(_value);
        onClearForm(view.getBeanPropertyValue(property + "Template"));
    }

    public void setFormValue() {
        setViewValue();
    }

    /**
     * Hides the form, the table and the "list is empty" paragraph, then deselects by passing the
     * row count.
     */
    public void clearUI() {
        form.hide();
        grid.up(0).hide(); // tabulka
        grid.up(0).next("p").hide(); // seznam je prazdný
        selectRow(length(_value));
        debugPrint(property+".clearUI: currentRow="+currentRow);
    }

    /**
     * Shows the insert ("i:") and clear ("c:") template buttons and links them to this grid; only
     * the clear button also gets the current template value as rowValue.
     */
    public void createEditUI() {
        debugPrint(property+": createEditUI");
        if (formElements == null)
            resolveFormElements();

        EntryTableButton action = (EntryTableButton) $("i:" + property + "Template");
        if (action != null) {
            action.gridTable = this;
            action.focusAction = new Function("this.focus();").bind(action);
            action.show();
        }
        action = (EntryTableButton) $("c:" + property + "Template");
        if (action != null) {
            action.gridTable = this;
            action.rowValue = view.getBeanPropertyValue(property + "Template");
            action.focusAction = new Function("this.focus();").bind(action);
            action.show();
        }

        form.show();
        Element innerTable = form.down("table"); //TODO: formulare muzou byt tvoreny i jine strukture jako strom divu nez tabulkou
        if (innerTable != null)
            innerTable.addClassName("inner-form");
        grid.addClassName("cursor-pointer"); // muzu editovat radek tabulky, takze kurzor bude ukazatelem ruky misto sipky
        setFormValue();
        debugPrint(property+": createEditUI finished");
    }

    /**
     * Read-only counterpart: both template buttons are hidden, and the form appears only when
     * showForm is set and the element is enabled.
     */
    public void createViewUI() {
        if (formElements == null)
            resolveFormElements();
        Element action = $("i:" + property + "Template");
        if (action != null)
            action.hide();
        action = $("c:" + property + "Template");
        if (action != null)
            action.hide();

        if (showForm && _enabled) // zobraz formular jen tehdy je-li nakonfigurovan a entry-table je enabled
        {
            Element innerTable = form.down("table"); //TODO: formulare muzou byt tvoreny i jine strukture jako strom divu nez tabulkou
            if (innerTable != null)
                innerTable.addClassName("inner-form");
            form.show();
            grid.addClassName("cursor-pointer"); // muzu editovat radek tabulky, takze kurzor bude ukazatelem ruky misto sipky
        }
        setViewValue();
    }

    /**
     * The prefix "Template." matches what populateForm strips off later.
     */
    private void resolveFormElements() {
        formElements = view.resolveFormElements(property + "Template.");
    }

    public void bindChangeListener() {
    }

    protected void doDisableView() {
        form.hide();
    }

    protected void doEnableView(boolean _focus) {
        form.show();
    }

    /**
     * The row is added only when the form shows no error messages; the view then calls back into
     * addRow.
     */
    public void onNewRow(Object value) {
        if (!hasErrors())
            view.addEntryTableRow(property, currentRow, addRow.bind(this));
    }

    /**
     * Clears the edit styling and the template id first, so the now-empty form does not keep an
     * id; then it deletes on the server side, removes the row locally, re-renders and deselects.
     */
    public void onDeleteRow(int rowNum) {
        removeEditStyle();
        view.setBeanPropertyValue(property + "Template.id", null); // prazdne formulare nemuze mit vyplneno nijake pole id
        view.deleteEntryRow(property, rowNum);
        splice(_value, rowNum);
        setRows(_value);
        selectRow(length(_value));
        processCallbacks();
    }

    // parametr row je prazdny nebo zcela vyplneny
    protected void addRow(Object row) {
        // Example: a row with "poradi" 2 sets currentRow to 1 and replaces _value[1] if it exists,
        // otherwise it is appended; without "poradi" the row is always appended at length(_value).
        if (!hasErrors() && row != null) {
            // zjistim poradi z prave zadavaneho zaznamu
            Integer poradi = (Integer) get(row, "poradi");
            // index zaznamu poradi urcene uzivatelem se ukrouha o jednicku
            // pozice [1] ... currentRow=0 , ale neni to pravidlo vzdy
            if (poradi != null)
                currentRow = poradi - 1;
            else
                currentRow = length(_value);
            // Reassigning an empty value gives push a fresh array.
            if (length(_value) == 0) {
                _value = new Object[0];
            }
            if (currentRow >= length(_value))
                push(_value, row);
            else
                put(_value, currentRow, row);
            // After storing, the table is redrawn and the form is reset with the stored row.
            setRows(_value);
            onClearForm(row);
            processCallbacks();
        }
    }

    public void clearValue() {
        setValue(null);
    }

    /**
     * Deselects, lets the view clear the form through populateForm in clear mode, and drops any
     * field messages shown in the form.
     */
    public void onClearForm(Object row) {
        selectRow(length(_value));
        view.clearEntryTableForm(property, populateForm.bind(this, true));
        Messages.clearFieldMessages(form);
    }

    /**
     * Flips the check flag of one row; the row index must lie inside checkedRows.
     */
    public void onCheckRow(int rowNum) {
        if (checkedRows[rowNum]) {
            checkedRows[rowNum] = false;
        } else {
            checkedRows[rowNum] = true;
        }
    }

    /**
     * Sets the flag for every current row; checkedRows must be at least as long as _value.
     */
    public void onCheckRows(boolean checked) {
        for (int i = 0; i < length(_value); i++) {
            checkedRows[i] = checked;
        }
    }

    private void clearFormValues(final Object row) {
        selectRow(length(_value));
    } 

    /**
     * For each form field, the collection prefix is cut off: for property "items",
     * "itemsTemplate.name" becomes "name", which is then read from the row; undefined values clear
     * the field.
     */
    private void populateForm(final boolean clearForm, final Object row) {
        ViewElement view;
        for (int i = 0; i < formElements.length; i++) {
            view = $View(formElements[i]);
            if (view != null) {
                String nestedProperty = view.property.substring(length(property) + 9);
                Object nestedValue = getNestedBeanProperty(row, nestedProperty);
                if (JSObject.isUndefined(nestedValue))
                    view.setValue(null);
                else
                    view.setValue(nestedValue);
                // A cleared form loses the "edit-mode" class, a populated one gets it.
                if (clearForm)
                    view.removeClassName("edit-mode");
                else
                    view.addClassName("edit-mode");
            }
        }
        // The local variable named view hides the field, so the template bean is set through
        // this.view.
        this.view.setBeanPropertyValue(property + "Template", row);
    }

    private void removeEditStyle() {
        ViewElement view;
        for (int i = 0; i < formElements.length; i++) {
            view = $View(formElements[i]);
            if (view != null)
                view.removeClassName("edit-mode");
        }
    }

    /**
     * The click handlers below only fire custom "entry:*" events carrying this grid as source and
     * the original event; listeners elsewhere perform the operation.
     */
    private void onNewEntryClicked(Event event) {
        Element element = event.element();
        element.fire("entry:insert", new Object() {
            EntryTableOperation source;
            Event originalEvent;

            {
                source = EntryTableGridElement.this;
                originalEvent = event;
            }
        });
    }

    private void onDeleteEntryClicked(Event event, final int rowIndex) {
        Element element = event.element();
        element.fire("entry:delete", new Object() {
            EntryTableOperation source;
            int rowNum;
            Event originalEvent;

            {
                source = EntryTableGridElement.this;
                rowNum = rowIndex;
                originalEvent = event;
            }
        });
    }

    private void onClearEntryClicked(Event event, final Object rowValue) {
        Element element = event.element();
        element.fire("entry:clear", new Object() {
            EntryTableOperation source;
            Object value;
            Event originalEvent;

            {
                source = EntryTableGridElement.this;
                value = rowValue;
                originalEvent = event;
            }
        });
    }

    private void onCheckboxEntryClicked(Event event, final int rowIndex) {
        Element element = event.element();
        element.fire("entry:check", new Object() {
            EntryTableOperation source;
            int rowNum;
            Event originalEvent;

            {
                source = EntryTableGridElement.this;
                rowNum = rowIndex;
                originalEvent = event;
            }
        });
    }

    private void onCheckboxHeaderClicked(Event event) {
        Element element = event.element();
        element.fire("entry:checkall", new Object() {
            EntryTableOperation source;
            Event originalEvent;

            {
                source = EntryTableGridElement.this;
                originalEvent = event;
            }
        });
    }

    /**
     * Replaces the data and rebuilds the table; with no rows the table is hidden and the "list is
     * empty" paragraph shown instead.
     */
    private void setRows(Object data) {
        _value = data;
        Javascript.dwr.util.removeAllRows(grid);
        Element tableElt = grid.up(0);
        if (length(_value) > 0) {
            tableElt.next("p").hide(); // seznam je prazdný
            tableElt.removeClassName("hidden");
            tableElt.show();
            // defs give the cell text per column, while the two creators build the row and cell
            // elements.
            Javascript.dwr.util.addRows(grid, $A(_value), defs, new Object() {
                Function rowCreator;
                Function cellCreator;

                {
                    rowCreator = EntryTableGridElement.this.evenOddRowCreator.bind(this);
                    cellCreator = EntryTableGridElement.this.cellCreatorCallback.bind(this);
                }
            });
        } else {
            tableElt.hide();      
            tableElt.next("p").show(); // seznam je prazdný
        }
    }

    /**
     * Removes "selected" from the previous row and restores its parity class, then selects rowNum;
     * any index outside the rendered rows only deselects, for example 3 in a 3-row grid.
     */
    private void selectRow(int rowNum) {
        Element currentRowElt;
        if (currentRow >= 0 && currentRow < grid.rows.length) {
            currentRowElt = $(grid.rows[currentRow]);
            currentRowElt.removeClassName("selected");
            currentRowElt.addClassName(currentRow % 2 == 0 ? "even" : "odd");
        }
        currentRow = rowNum;
        if (currentRow >= 0 && currentRow < grid.rows.length) {
            currentRowElt = $(grid.rows[currentRow]);
            currentRowElt.removeClassName(currentRow % 2 == 0 ? "even" : "odd");
            currentRowElt.addClassName("selected");
        }
    }

    /**
     * Looks up the grid body and form by this element's property, and reads the "showForm" option.
     */
    protected void afterInit(Object opt) {
        grid = $Grid(property);
        form = $Form(property);
        showForm = get(opt, "showForm") == "allways";
    }

    public Object[] getDataRows() {
        return (Object[]) _value;
    }

    public void setSelectedColumn(TableColumn column) {
    }

    public String getPath() {
        return view.getContextPath();
    }
    
    public String icon(String path) {return view.icon(path);}

    /**
     * Re-renders the current rows without using column or direction.
     */
    public void filterColumn(String column, String direction) {
        setRows(_value);        
    }

    public void getEnumLabels(String property, Function handler) {
        view.getEnumLabels(property, handler);
    }

    public String createRowParams(int rowNum) {
        return "";
    }

    public void invokeAction(String actionName, Object[] params, Function handler) {
        view.invokeAction(actionName, params, handler);
    }

    /* Zareaguje na chybove zpravy. */
    public boolean hasErrors() {
        Element[] msgElts = form.getElementsByClassName("error");
        if (msgElts == null || msgElts.length == 0) {
            return false;
        } else {
            return true;
        }
    }

    /* zpracuje tag stranky a v ramci DWR session vytvori sloupce tabulky */
    public boolean visitTag(ModelVisitor visitor, final org.dom4j.Element element) {
        super.visitTag(visitor, element);
        Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {

            public void run() {
                String property = element.attributeValue("property");
                createColumns(visitor, element, property);
            }
        });
        // Returning true stops normal handling of the children, which createColumns has already
        // consumed.
        return ignoreChildren();
    }

    /**
     * Walks the child tags recursively: nested "actions" tags recurse with the same property, and
     * every other child becomes a registered column.
     */
    private void createColumns(ModelVisitor visitor, org.dom4j.Element element, String property) {
        // Inside an "actions" tag, a child with no id gets its tag name as id.
        boolean isAction = "actions".equals(element.getName());
        Set<String> shrinkFilter = visitor.pageContext.getShrinkFilter();
        // Adds the template and each column path to the page's shrink filter when one exists.
        if (shrinkFilter != null) {
            shrinkFilter.add(property + "Template");
        }
        for (org.dom4j.Element node : (List<org.dom4j.Element>) element.elements()) {
            if (isAction && node.attribute("id") == null) {
                node.addAttribute("id", node.getName());
            }
            if ("actions".equals(node.getName())) {
                createColumns(visitor, node, property);
            } else {
                // A "hidden" tag becomes a hidden column unless it sets its own hidden attribute.
                if ("hidden".equals(node.getName()) && node.attribute("hidden") == null) {
                    node.addAttribute("hidden", "true");
                }
                String componentClassName = visitor.getComponentClassName(node);
                PageUtil.addEntryTableColumn(property, node.attributes(), componentClassName);
                String nestedProperty = node.attributeValue("property");
                if (shrinkFilter != null) {
                    shrinkFilter.add(property + "[]." + nestedProperty);
                    // Popup columns also need their label value and label text paths in the
                    // filter.
                    if ("PopupElement".equals(componentClassName)) {
                        shrinkFilter.add(property + "[]." + nestedProperty + ".labelValue");
                        shrinkFilter.add(property + "[]." + nestedProperty + ".labelText");
                    }
                }
                if (visitor.hasLabels(node)) {
                    // Enum labels are looked up under the template path but registered for the
                    // column path.
                    PageUtil.setColumnEnumLabels(property + "[]." + nestedProperty, visitor.pageContext.getEnumLabels(property + "Template." + nestedProperty));
                }
                if (isAction) {
                    TagHandler<?> handler = visitor.tags.get(node.getName());
                    // Action handlers of type FormColumnAction get the collection as
                    // nestedProperty unless it is set, then finish their setup.
                    if (handler instanceof FormColumnAction) {
                        if (node.attribute("nestedProperty") == null) {
                            node.addAttribute("nestedProperty", property);
                        }
                        ((FormColumnAction)handler).doAfterCreate(visitor, node);
                    }
                }
            }
        }
    }

    public boolean ignoreChildren() {
        return true;
    }

    public String tagName() {
        return "entry-table-grid";
    }

    /**
     * The three mouse handlers only write a debug message.
     */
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
