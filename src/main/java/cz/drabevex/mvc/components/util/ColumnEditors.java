/*
 * Turns table cells marked column-editor into inline editors. Each cell keeps its form field in
 * jQuery data under "editor" and its value under "value". registerEditors hooks a grid once, so
 * that every update:data event rebuilds the editors of the visible fields. openColumnEditor builds
 * the editor of a single editable-cell on demand. onClickPopupEditor opens a popup editor for a
 * click inside such a cell.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.components.dom.MVCTableCellElement;
import cz.drabevex.mvc.components.fields.PopupWinElement;
import cz.drabevex.mvc.js.api.FormFieldOperation;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.jQuery;

public class ColumnEditors extends JSObject {
    public static Function initEditors;
    public static Function initColumnEditor;
    public static Function openColumnEditor;
    public static Function onClickPopupEditor;

    public static void registerEditors(GridViewOperation grid) {
        boolean editorsInitialized = (Boolean) jQuery.Methods.j$(grid).data("editors");
        // The "editors" data flag makes registration happen once per grid, so repeated calls add
        // no duplicate update:data handlers.
        if (!editorsInitialized) {
            // The grid element and the module name are curried in, so each update:data event calls
            // initEditors with them.
            grid.register("update:data", initEditors.curry(grid.getElement(), grid.getPage().getModule()));
            jQuery.Methods.j$(grid).data("editors", true);
        }
    }

    public static void initEditors(Element grid, String module) {
        // Only cells directly in rows of the body whose id is g-body- plus the module are
        // searched, matching the ids newTable gives; module "orders" searches #g-body-orders.
        jQuery.Methods.j$(grid).find("#g-body-" + module + " > tr > td.column-editor").each(initColumnEditor);
    }

    public static void initColumnEditor(int idx, Element td) {
        FormFieldOperation<Object> editor = (FormFieldOperation) jQuery.Methods.j$(td).data("editor");
        if (editor.isVisible()) {
            createEditor(td, editor);
        }
    }

    public static void openColumnEditor(Element td) {
        // Swapping editable-cell for editor afterwards means a second call on the same cell does
        // nothing.
        if (jQuery.Methods.j$(td).hasClass("editable-cell")) {
            FormFieldOperation<Object> editor = (FormFieldOperation) jQuery.Methods.j$(td).data("editor");
            createEditor(td, editor);
            jQuery.Methods.j$(td).removeClass("editable-cell");
            jQuery.Methods.j$(td).addClass("editor");
        }
    }

    private static void createEditor(Element td, FormFieldOperation<Object> editor) {
        Object value = jQuery.Methods.j$(td).data("value");
        // The cell's content is cleared before the editor initialises; the value it receives comes
        // from the cell's data, not its text.
        td.innerHTML = "";
        editor.init();
        editor.setData(value);
        editor.show();
    }

    public static boolean onClickPopupEditor(Event event) {
        MVCTableCellElement td = (MVCTableCellElement) Style.upto(event.element(), "column-editor");
        if (td != null) {
            PopupWinElement editor = (PopupWinElement) jQuery.Methods.j$(td).data("editor");
            if (editor != null) {
                editor.onPopupForm();
                if (event != null) {
                    event.stop();
                }
                // Returning false with the event stopped marks the click as handled; true lets it
                // carry on when no enclosing cell or popup editor is found.
                return false;
            }
        }
        return true;
    }

}
