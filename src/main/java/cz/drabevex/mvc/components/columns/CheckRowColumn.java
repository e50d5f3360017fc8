/*
 * Renders one checkbox per grid row, plus a header checkbox in read-write grids that sets every
 * row at once. The checkboxes and params arrays are kept index-aligned: each rendered row adds one
 * entry to both, and a hidden row adds null and "false". params holds each row's state as the
 * string "true" or "false" and is attached to the grid element as jQuery data under the group key,
 * so other code reading that data sees the live states. When the grid fires "set:data", both
 * arrays are emptied so the new rows start again from index zero. Row and header clicks fire the
 * "check-row" and "check-rows" page events with the group.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.util.Options;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ActionButton;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Row selection checkbox column
 */
@PageComponent
public class CheckRowColumn extends TableColumnAction {
    /**
     * Initial state of the header checkbox, and the fallback passed to
     * Options.hasDynamicOptionEnabled for each row.
     */
    protected boolean defaultChecked = false;
    /**
     * Passed with the row data to Options.hasDynamicOptionEnabled to decide each row's initial
     * checked state.
     */
    protected String checked;
    /**
     * Used both as the jQuery data key on the grid element and as the event argument, so columns
     * with different groups keep separate state arrays.
     */
    protected String group = "check-row";

    private ActionButton checkbox;
    private Array<ActionButton> checkboxes;
    private Array<String> params;
    private Function resetCheckboxes;
    private Function onCheckRowAction;
    private Function onCheckRowsAction;

    public CheckRowColumn() {
    }

    public CheckRowColumn(GridViewOperation parent, ColumnOptions opts) {
        super(parent, opts);
        checkboxes = new Array<>(new ActionButton[0]);
        params = new Array<>(new String[0]);
    }

    @Override
    protected void doInit() {
        super.doInit();
        // Attaches the params array itself, not a copy of it, so later pushes and index writes are
        // visible through the grid element's data.
        jQuery.Methods.j$(grid.getElement()).data(group, params);
        grid.register("set:data", resetCheckboxes.bind(this));
    }

    private void resetCheckboxes() {
        // Clears both arrays in place instead of replacing them, so the array already attached to
        // the grid element stays the one being updated.
        checkboxes.clear();
        params.clear();
    }

    @Override
    protected void createAction(Element td, dwr.util.RowOptions rowOptions) {
        ActionButton chbox = (ActionButton) Javascript.elem("input", new Object() {
            String type = "checkbox";
        });
        chbox.appendClassName("checkbox");
        chbox.appendClassName("entry-checkbox");
        chbox.appendClassName("action-element");
        // The bound index is the size before the push, which is the slot this checkbox is about to
        // take; for example, the third row gets index 2.
        chbox.executeAction = onCheckRowAction.bindAsEventListener(this, chbox, checkboxes.size());
        chbox.checked = Options.hasDynamicOptionEnabled(rowOptions.rowData, checked, defaultChecked);
        checkboxes.push(chbox);
        params.push("" + chbox.checked);
        td.appendChild(chbox);
    }

    @Override
    protected void createHidden(Element td, dwr.util.RowOptions rowOptions) {
        super.createHidden(td, rowOptions);
        // A hidden row still takes one slot in each array, so later rows keep matching indexes;
        // the null entry is skipped by the header handler.
        checkboxes.push((ActionButton) null);
        params.push("false");
    }

    @Override
    public void initHeader() {
        super.initHeader();
        element.show();
        element.innerHTML = "";
        // A grid that is not read-write gets an empty header cell with no select-all checkbox.
        if (grid.isReadWrite()) {
            checkbox = (ActionButton) Javascript.elem("input", new Object() {
                String type = "checkbox";
            });
            checkbox.appendClassName("checkbox");
            checkbox.appendClassName("header-checkbox");
            checkbox.appendClassName("action-element");
            checkbox.executeAction = onCheckRowsAction.bindAsEventListener(this, checkbox);
            checkbox.checked = defaultChecked;
            element.appendChild(checkbox);
        }
    }

    /**
     * Copies the clicked box's state into its params slot as "true" or "false" before firing the
     * event, so listeners read the updated value.
     */
    private boolean onCheckRowAction(Event event, ActionButton chbox, int idx) {
        Javascript._JS(params)[idx] = "" + chbox.checked;
        grid.getPage().fire("check-row", group, idx);
        return false;
    }

    private boolean onCheckRowsAction(Event event) {
        for (int i = 0; i < checkboxes.length; i++) {
            // Null entries belong to hidden rows; skipping them leaves those rows' params at
            // "false".
            if (Javascript._JS(checkboxes)[i] != null) {
                Javascript._JS(checkboxes)[i].checked = checkbox.checked;
                Javascript._JS(params)[i] = "" + checkbox.checked;
            }
        }
        grid.getPage().fire("check-rows", group);
        return false;
    }

    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "defaultChecked", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "checked");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "group");
    }

    @Override
    public String tagName() {
        return "check-row-action";
    }
}
