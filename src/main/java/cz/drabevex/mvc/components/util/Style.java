/*
 * Central list of CSS class names used by the components, plus helpers that turn a class name into
 * a selector or find the element carrying it. Several constant names differ from their class
 * values, so stylesheets must be searched by the value.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.js.ecma.Element;

public class Style {
    public static final String LOADING = "loading";

    public static final String RUNNING = "running";

    public static final String GRID_TABLE = "grid-table";

    public static final String FORM_SECTION = "form-section";

    public static final String ENTRY_TABLE = "entry-table";

    public static final String ENTRY_TABLE_SCROLL = "entry-table-scroll";

    /**
     * Value is "form-inline", not a name derived from FORM_LINE.
     */
    public static final String FORM_LINE = "form-inline";

    public static final String FIELD_TABLE = "field-table";

    /**
     * Value is "form-horizontal".
     */
    public static final String FORM_TABLE = "form-horizontal";

    /**
     * Value is "control-group", which does not match the constant name.
     */
    public static final String MVC_VIEW = "control-group";

    public static final String LOGIN_TABLE = "login-table";

    public static final String NO_DATA = "no-data";

    public static final String BREAD_CRUMB = "bread-crumb";

    /**
     * PanelManager looks up the same string literally with up(".panel"), so changing it here does
     * not change PanelManager.
     */
    public static final String PANEL = "panel";

    /**
     * Value is "action-bar".
     */
    public static final String TOOLBAR = "action-bar";

    public static final String SECTION = "section";

    public static final String ENTRIES = "entries";

    public static final String CURSOR_POINTER = "cursor-pointer";

    public static final String CURSOR_AUTO = "cursor-auto";

    public static final String CURSOR_WAIT = "cursor-wait";

    public static final String SORTABLE = "sortable";

    public static final String SORTED = "sorted";

    public static final String SPACER = "spacer";

    public static final String HIDDEN = "hidden";

    public static final String FLOAT_LEFT = "float-left";

    public static final String FLOAT_RIGHT = "float-right";

    public static final String NO_BORDER = "no-border";

    public static final String VIEW_VALUE = "view-value";

    public static final String ALIGN_MIDDLE = "align-middle";

    public static final String READONLY = "readonly";

    public static final String REQUIRED = "required";

    public static final String EDIT_MODE = "edit-mode";

    public static final String INNER_FORM = "inner-form";

    public static final String TEXTAREA = "textarea";

    public static final String CHECKBOX = "checkbox";

    /**
     * Short value "act"; HIGHLIGHT_ROW below uses "sel".
     */
    public static final String SELECTED = "act";

    public static final String HIGHLIGHT_ROW = "sel";

    public static final String NAVIGABLE_ROW = "navigable-row";

    public static final String EDITABLE_CELL = "editable-cell";

    public static final String SCROLL = "scroll";

    public static final String TEXT_COLUMN = "text-column";

    public static final String TEXTAREA_COLUMN = "textarea-column";

    public static final String CODE_COLUMN = "code-column";

    public static final String NUMBER_COLUMN = "number-column";

    public static final String DATE_COLUMN = "date-column";

    public static final String TIME_COLUMN = "time-column";

    public static final String DATETIME_COLUMN = "datetime-column";

    public static final String DELETE_COLUMN = "delete-column";

    public static final String HIGHLIGHT = "highlight";

    public static final String ERROR = "error";

    public static final String FIELDERROR = "fielderror";

    public static final String FIELDWARN = "fieldwarn";

    public static final String WARNING = "warning";

    public static final String INFO = "info";

    public static final String SUCCESS = "success";

    public static final String FIELD_MESSAGE = "field-message";

    public static final String CLOSE_MESSAGE = "close-message";

    /**
     * Value is "btn".
     */
    public static final String FAKEBUTTON = "btn";

    public static final String FAKEFILE = "fakefile";

    public static final String FILE_FINISHED = "file-finished";

    /**
     * The FILE_PROGRESS_* names and the FILTER_PROGRESS_* names further down form two parallel
     * sets with the same bar, box, content, meter and text parts.
     */
    public static final String FILE_PROGRESS_BAR = "file-progress-bar";

    public static final String FILE_PROGRESS_METER = "file-progress-meter";

    public static final String FILE_PROGRESS_TEXT = "file-progress-text";

    public static final String FILE_PROGRESS_BAR_BOX = "file-progress-bar-box";

    public static final String FILE_PROGRESS_BAR_CONTENT = "file-progress-bar-content";

    public static final String POPUP = "popup";

    public static final String POPUP_DIV = "popup-div";

    public static final String POPUP_DIV_HEADER = "popup-div-header";

    public static final String POPUP_DIV_BODY = "popup-div-body";

    public static final String POPUP_TABLE = "popup-table";

    public static final String POPUP_TABLE_SCROLL = "popup-table-scroll";

    public static final String POPUP_TABLE_HEADER = "popup-table-header";

    public static final String POPUP_FILTER = "popup-filter";

    public static final String CLOSE_BUTTON = "close-button";

    public static final String CLEAN_POPUP = "clean-popup";

    public static final String FORM_FILTER = "form-filter";

    public static final String FORM_FILTER_ACTIVE = "form-filter-active";

    public static final String FORM_FILTER_CANCEL = "form-filter-cancel";

    public static final String LOAD_FILTER = "load-filter";

    public static final String SAVE_FILTER = "save-filter";

    public static final String ACT_T = "act-t";

    public static final String ACT_C = "act-c";

    public static final String TAB_CONTENT = "tab-content";

    public static final String TAB_GROUP = "tab-group";

    public static final String TAB_LINK = "tab-link";

    public static final String TABS = "tabs";

    public static final String AUTOCOMPLETE = "autocomplete";

    public static final String DRAGGABLE = "draggable";

    public static final String REPORT_GROUP_LABEL = "report-group-label";

    public static final String REPORT_GROUP_SUM = "report-group-sum";

    public static final String UPLOAD_FORM = "upload-form";

    public static final String FILE_HIDDEN = "file-hidden";

    public static final String FILTER_PROGRESS_BAR = "filter-progress-bar";

    public static final String FILTER_PROGRESS_METER = "filter-progress-meter";

    public static final String FILTER_PROGRESS_TEXT = "filter-progress-text";

    public static final String FILTER_PROGRESS_BAR_BOX = "filter-progress-bar-box";

    public static final String FILTER_PROGRESS_BAR_CONTENT = "filter-progress-bar-content";

    public static final String CHANGE_VIEW = "change-view";

    public static final String CHOOSE_ENTRY_ACTION = "choose-entry-action";

    public static final String INSERT_ENTRY_ACTION = "insert-entry-action";

    public static final String ACTION_ELEMENT = "action-element";

    public static final String AUTOFOCUS = "autofocus";

    public static final String RESET_ACTION = "reset-action";

    public static final String ABORT_ACTION = "abort-action";

    public static final String SUBMIT_ACTION = "submit-action";

    public static final String DELETE_ROW_ACTION = "delete-row-action";

    public static final String INSERT_ROW_ACTION = "insert-row-action";

    public static final String CLEAR_ROW_ACTION = "clear-row-action";

    public static final String FILTER_ACTION = "filter-action";

    public static final String POPUP_DATE = "popup-date";

    public static final String POPUP_DATETIME = "popup-datetime";

    public static String selector(String style) {
        // selector("hidden") gives ".hidden".
        return "." + style;
    }

    public static String nestedSelector(String style) {
        // Matches elements that have the class and all their descendants:
        // nestedSelector("sortable") gives ".sortable,.sortable *".
        return "." + style + ",." + style + " *";
    }

    public static <E extends Element> E upto(Element element, String style) {
        // Returns element itself when it already has the class, and otherwise its nearest ancestor
        // with the class, found through up. A null element is returned as null.
        if (element != null && !element.match("." + style)) {
            return element.up("." + style);
        } else {
            return (E) element;
        }
    }
}
