/*
 * Holds CSS class names as string constants, so code refers to one shared spelling. Each value is
 * a bare class token without a leading dot, which is the form that addClassName and
 * removeClassName take in SimpleFormView. Because they are static final String constants, Java
 * inlines the values into the classes that use them, so a changed value takes effect only where
 * those classes are recompiled.
 */
package cz.drabevex.mvc.components;

public class Style {

	public static final String GRID_TABLE = "grid-table";

	public static final String FORM_SECTION = "form-section";

	public static final String ENTRY_TABLE = "entry-table";

	public static final String ENTRY_TABLE_SCROLL = "entry-table-scroll";

	public static final String LINE_FIELDS = "line-fields";

	public static final String FIELD_TABLE = "field-table";

	public static final String FORM_TABLE = "form-table";

	public static final String LOGIN_TABLE = "login-table";

	public static final String NO_DATA = "no-data";

	public static final String BREAD_CRUMB = "bread-crumb";

	public static final String PANEL = "panel";

	public static final String TOOLBAR = "toolbar";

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

	/**
	 * setEditMode adds this class to every view; clearEditMode and clear in SimpleFormView remove
	 * it.
	 */
	public static final String EDIT_MODE = "edit-mode";

	public static final String INNER_FORM = "inner-form";

	public static final String TEXTAREA = "textarea";

	/**
	 * Constant names and values are spelled differently, for example BTN_70 is "btn70". Anything
	 * matched against markup must use the value, not the name.
	 */
	public static final String BTN_70 = "btn70";

	public static final String BTN_120 = "btn120";

	public static final String BTN_200 = "btn200";

	public static final String BTN_240 = "btn240";

	public static final String ODD = "odd";

	public static final String EVEN = "even";

	public static final String SELECTED = "selected";

	public static final String HIGHLIGHT_ROW = "highlight-row";

	public static final String TEXT_COLUMN = "text-column";

	public static final String TEXTAREA_COLUMN = "textarea-column";

	public static final String CODE_COLUMN = "code-column";

	public static final String NUMBER_COLUMN = "number-column";

	public static final String DATE_COLUMN = "date-column";

	public static final String DELETE_COLUMN = "delete-column";

	public static final String HIGHLIGHT = "highlight";

	public static final String ERROR = "error";

	/**
	 * Written as one word in both name and value, unlike the hyphenated FIELD_MESSAGE.
	 */
	public static final String FIELDERROR = "fielderror";

	public static final String FIELDWARN = "fieldwarn";

	public static final String WARNING = "warning";

	public static final String INFO = "info";

	public static final String SUCCESS = "success";

	public static final String FIELD_MESSAGE = "field-message";

	public static final String CLOSE_MESSAGE = "close-message";

	public static final String FAKEBUTTON = "fakebutton";

	public static final String FAKEFILE = "fakefile";

	public static final String FILE_FINISHED = "file-finished";

	public static final String FILE_PROGRESS_BAR = "file-progress-bar";

	public static final String FILE_PROGRESS_METER = "file-progress-meter";

	public static final String FILE_PROGRESS_TEXT = "file-progress-text";

	public static final String FILE_PROGRESS_BAR_BOX = "file-progress-bar-box";

	public static final String FILE_PROGRESS_BAR_CONTENT = "file-progress-bar-content";

	public static final String POPUP_DIV = "popup-div";

	public static final String POPUP_DIV_HEADER = "popup-div-header";

	public static final String POPUP_DIV_BODY = "popup-div-body";

	public static final String POPUP_TABLE = "popup-table";

	public static final String POPUP_TABLE_SCROLL = "popup-table-scroll";

	public static final String POPUP_TABLE_HEADER = "popup-table-header";

	public static final String POPUP_FILTER = "popup-filter";

	public static final String CLOSE_BUTTON = "close-button";

	public static final String ACTIVATE_POPUP = "activate-popup";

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

	public static final String REPORT_SUM = "report-sum";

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

	/**
	 * Code that checks for this class must use the value "autofocus"; SimpleFormView does its own
	 * focusing by the "v:" id prefix instead.
	 */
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

}
