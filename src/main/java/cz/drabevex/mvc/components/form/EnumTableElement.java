/*
 * Shows the enum values bound to a property as table rows and lets the user add or remove them.
 * clearUI must run first: it finds the surrounding table, the paragraph after it (the empty
 * message) and the button in the paragraph before it, and on first use builds a popup for picking
 * a new label. createEditUI or createViewUI then sets the column functions and draws the rows
 * through showRows. Adding or deleting a row updates the view first, then the local _value, then
 * redraws. visitTag sends the property's enum labels to the current script session while the page
 * is built.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.grid.MVCTableCellElement;
import cz.drabevex.mvc.components.grid.MVCTableRowElement;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.js.ActionButton;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.EntryTableOperation;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.PageViewOperation;
import cz.drabevex.mvc.js.Popup;
import cz.drabevex.mvc.util.PageUtil;

import java.util.Map;

import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

/**
 * Komponenta pro výpis a editaci číselníkových hodnot v tabulce.
 */
public class EnumTableElement extends ViewElement implements EntryTableOperation {

    /**
     * Display labels keyed by labelValue, filled by setLabels and read by getEnumLabel to turn a
     * stored value into its text.
     */
    public EnumLabelBean[] _labels = new EnumLabelBean[] {};

    /**
     * Ovládací tlačítko pro přidání hodnoty.
     */
    private ActionButton editUI = null;
    /**
     * Paragraph after the table, shown in its place when there are no values. It is set in
     * clearUI, so showRows needs clearUI to have run first.
     */
    private Element emptyMsg = null;
    /**
     * One function per table column, passed to addRows. Reset in clearUI and filled by
     * createEditUI or createViewUI.
     */
    private Function[] cellFuncs = null;
    private Popup popup = null;

    /**
     * Šířka tabulky z atributu width.
     */
    private int tableWidth = 0;

    /**
     * Focus na button.
     */
    protected Function focusButton;

    protected Function onNewRow;

    protected Function onDeleteRow;

    public Function evenOddRowCreator;

    public Function cellCreatorCallback;

    public Function getData;

    public Function getDelete;

    private Function loadEnumLabels;

    private Function onNewEntryClicked;

    public Function onDeleteEntryClicked;

    protected Function setLabels;

    public EnumTableElement() {
        super();
        this.cellFuncs = new Function[] {};
    }

    @Override
    public void setViewValue() {
        showRows();
    }


    @Override
    public void setFormValue() {
        setViewValue();
    }


    /**
     * Cisteme v UI zobrazene informace.
     */
    @Override
    public void clearUI() {
        // Starting from an empty list stops columns from piling up when clearUI is followed by
        // another createEditUI or createViewUI.
        this.cellFuncs = new Function[] {};
        Element tableElt = up("table");
        //akce se pridaji, jenom kdyz neni vytvorena editace
        if (editUI == null) {
            this.emptyMsg = tableElt.next("p");
            if (tableWidth != 0) {
                tableElt.setAttribute("width", tableWidth);
            }
            this.editUI = (ActionButton) tableElt.previous("p").down();
            this.editUI.focusAction = focusButton.bind(this.editUI);
            // The popup calls onNewEntryClicked with the chosen label and loadEnumLabels as the
            // typed text changes. The table width becomes its offset.
            this.popup = new PopupUI(this.editUI, new Object() {
                Element source = EnumTableElement.this;
                Function onAction = onNewEntryClicked.bind(this);
                Function onChanged = loadEnumLabels.bind(this);
                int offset = tableWidth;
                PageViewOperation page = EnumTableElement.this.view;
            });
            Event.observe(this.editUI, "click", Popup.toggle.bindAsEventListener(this.popup));
        }
        // All three parts stay hidden until createEditUI shows the button and showRows chooses
        // between the table and the empty message.
        this.editUI.hide();
        this.emptyMsg.hide();
        tableElt.hide();
    }


    /**
     * Exceptions from focus are swallowed, so a focus that cannot be done does not break the
     * caller.
     */
    private void focusButton() {
        try {
            focus();
        } catch (Exception ex) {
            //ignore
        }
    }


    @Override
    public void createEditUI() {
        // Two columns: the label text and a second column that getDelete leaves empty, so
        // cellCreatorCallback puts the remove icon into it.
        push(this.cellFuncs, this.getData.bind(this));
        push(this.cellFuncs, this.getDelete.bind(this));
        this.editUI.show();
        this.setFormValue();
    }


    /**
     * Vytvoří viewovací elementy.
     */
    @Override
    public void createViewUI() {
        // Only one column here, so cellNum never reaches 1 and no remove icon is drawn.
        push(this.cellFuncs, this.getData.bind(this));
        this.setViewValue();
    }


    @Override
    public void bindChangeListener() {}


    /**
     * A label already held in _value is ignored. Otherwise it is added locally, reported to the
     * view and the table is redrawn.
     */
    public void onNewRow(Object value) {
        EnumLabelBean row = (EnumLabelBean) value;
        if (!this.containsEnum(row)) {
            push(this._value, row.labelValue);
            this.view.addEnumEntryRow(this.property, row.labelValue);
            this.showRows();
        }
    }


    public void onDeleteRow(int rowNum) {
        // The view is told first, then the entry at rowNum is taken out of _value and the rows are
        // drawn again.
        this.view.deleteEntryRow(this.property, rowNum);
        splice(this._value, Integer.valueOf(rowNum));
        this.showRows();

    }


    public void onClickRow(MVCTableRowElement tableRow) {
    }


    public void onOpenEditor(MVCTableCellElement tableCell) {
    }


    public void onClearForm(Object value) {
    }


    public void onCheckRow(int rowNum) {
    }


    public void onCheckRows(boolean checked) {
    }


    public void onInsertRow() {
    }


    public void onChooseRow() {
    }


    /**
     * Alternates row classes by index: row 0 gets "even", row 1 "odd", row 2 "even".
     */
    public Element evenOddRowCreator(Javascript.dwr.util.RowOptions options) {
        Element row = (Element) this.elem("tr");
        row.appendClassName((options.rowNum.intValue() % 2 == 0) ? "even" : "odd");
        return row;
    }


    public Element cellCreatorCallback(Javascript.dwr.util.RowOptions options) {
        Element td = (Element) this.elem("td");
        // Only the second column (cellNum 1) gets the remove icon, whose click calls onDeleteRow
        // with this row's number.
        if (options.cellNum.intValue() == 1) {
            Element nav = (Element) this.elem("img", new Object() {
                String src = view.icon("/images/ico12x12/remove.gif");
            });
            nav.appendClassName("cursor-pointer");
            Event.observe(nav, "click", onDeleteRow.bind(this, options.rowNum));
            // A width of 1% keeps the icon column as narrow as the table allows.
            JSObject.extend(td.style, new Object() {
                String width = "1%";
            });
            td.appendChild(nav);
        }

        return td;
    }


    /**
     * A value with no matching label shows as an empty cell rather than failing.
     */
    public String getData(Object row) {
        EnumLabelBean l = this.getEnumLabel(row);
        if (l != null) { return l.labelText; }
        return "";
    }


    public String getDelete(Object row) {
        return null;
    }


    /**
     * Nastavime konfiguracni polozky pro nasi komponentu.
     * @param opt
     *            volby komponenty<br>
     *            width = <code>Integer</code> šířka tabulky<br>
     */
    protected void afterInit(Map opt) {
        // The width option is applied to the table in clearUI and also used as the popup offset.
        Integer width = (Integer) this.get(opt, "width");
        if (width != null) {
            this.tableWidth = width.intValue();
        }
    }


    private void showRows() {
        // The old rows are removed first, so each redraw replaces them instead of adding to them.
        Javascript.dwr.util.removeAllRows(this);
        if (this.length(this._value) > 0) {
            this.emptyMsg.hide();
            // Both the "hidden" class and the inline display are cleared, since the ancestor can
            // be hidden by either.
            this.up(0).removeClassName("hidden");
            this.up(0).show();
            Javascript.dwr.util.addRows(this, $A(this._value), this.cellFuncs, new Object() {
                Function rowCreator = evenOddRowCreator.bind(this);
                Function cellCreator = cellCreatorCallback.bind(this);
            });
        } else {
            this.up(0).hide();
            this.emptyMsg.show();
        }
    }


    private void loadEnumLabels(String typedText, Function handler) {
        // The view filters labels by the typed text and passes them to handler, which is the
        // popup's callback.
        this.view.getFilteredEnumLabels(this.property, typedText, handler);
    }


    private boolean hasLabelValue(Object val, EnumLabelBean label) {
        // A stored value is either a bean whose id holds the label value or a plain string holding
        // it.
        if (this.isBean(val) && this.get(val, "id") == label.labelValue || (String) val == label.labelValue) { return true; }
        return false;
    }


    private EnumLabelBean getEnumLabel(Object val) {
        if (this.isBean(val)) {
            // For a bean, the lookup tries its labelValue field first and then its id as a string.
            // A plain value is used directly as the string key.
            EnumLabelBean label = (EnumLabelBean) this.get(this._labels, this.get(val, "labelValue"));
            if (label == null) {
                label = (EnumLabelBean) this.get(this._labels, this.get(val, "id") + "");
            }
            return label;
        }
        return (EnumLabelBean) this.get(this._labels, val + "");
    }


    private boolean containsEnum(EnumLabelBean row) {
        // Walks every stored value and stops at the first one that matches the label.
        Object[] values = (Object[]) this._value;
        for (int i = 0; i < values.length; i++) {
            if (this.hasLabelValue(values[i], row)) { return true; }
        }
        return false;
    }


    private void onNewEntryClicked(final Event event, final EnumLabelBean label) {
        // Fires "entry:insert" with this table as source, the chosen label and the triggering
        // event.
        this.fire("entry:insert", new Object() {
            EntryTableOperation source = EnumTableElement.this;
            EnumLabelBean value = label;
            Event originalEvent = event;
        });
    }


    private void onDeleteEntryClicked(final Event event, final int rowIndex) {
        Element element = event.element();
        // The delete event is fired from the clicked element, not from the table, and carries the
        // row index.
        element.fire("entry:delete", new Object() {
            EntryTableOperation source = EnumTableElement.this;
            int rowNum = rowIndex;
            Event originalEvent = event;
        });
    }


    protected void setLabels(final EnumLabelBean[] lbls) {
        // The old map is dropped. If two labels share a labelValue, the later one wins.
        this._labels = new EnumLabelBean[] {};
        for (int i = 0; i < lbls.length; i++) {
            this.put(_labels, lbls[i].labelValue, lbls[i]);
        }
    }


    @Override
    public boolean visitTag(final ModelVisitor visitor, final org.dom4j.Element element) {
        super.visitTag(visitor, element);
        // Runs inside the script session of the current request, so the property's labels reach
        // that browser's view. Child tags are not visited.
        Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
            public void run() {
                String property = element.attributeValue("property");
                PageUtil.setViewEnumLabels(property, visitor.pageContext.getEnumLabels(property));
            }
        });
        return ignoreChildren();
    }


    @Override
    public String tagName() {
        return "enum-table";
    }
}
