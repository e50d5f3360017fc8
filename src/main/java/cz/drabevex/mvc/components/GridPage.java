package cz.drabevex.mvc.components;

import cz.drabevex.mvc.components.actions.ActionElement;
import cz.drabevex.mvc.components.actions.ComponentElement;
import cz.drabevex.mvc.components.form.DateElement;
import cz.drabevex.mvc.components.form.DateTimeElement;
import cz.drabevex.mvc.components.form.PopupUI;
import cz.drabevex.mvc.components.grid.DeleteColumn;
import cz.drabevex.mvc.components.grid.FilterElement;
import cz.drabevex.mvc.components.grid.SearchFilter;
import cz.drabevex.mvc.components.grid.TableColumn;
import cz.drabevex.mvc.js.ActionOperation;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.ElementOperation;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.JSObject;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.ListContext;
import cz.drabevex.mvc.js.PageViewOperation;
import cz.drabevex.mvc.js.ViewElementAction;

/**
 * GridPage is a class managing a complete page with a grid (list of records).
 * 
 * The context of the page is registered with the {@link #initContext(ListContext, String, String, String, String)}
 * method. This method is just filling the properties and initiates the {@link ListContext}.
 * 
 * When the page is loaded, the grid is initialized with table and components.
 * 
 */
public class GridPage extends JSObject implements PageViewOperation {

    /**
     * Module of page
     */
    public String module;

    /**
     * Module for grid on the page
     */
    public String gridModule;

    /**
     * Path to the application
     */
    public String path;

    /**
     * Path to styles used in the application
     */
    public String styles;

    /**
     * Grid to show on this page
     */
    public GridView view;

    /**
     * Parameters for links
     */
    public String linkParams;

    /**
     * Version of javascript code.
     */
    public String jsVersion;

    /**
     * Controller of context of the grid
     */
    public ListContext context;

    /**
     * Flag for disabling of actions on the page.
     */
    public boolean disableActions = false;

    /**
     * Start of grid page, with the loading of grid.
     */
    public Function onInit;

    /**
     * Registering of events on grid page.
     */
    public Function onAfterLoad;

    /**
     * Start of navigation in the grid.
     */
    public Function onNavigationStart;

    /**
     * Selection of row.
     */
    public Function onSelectRow;

    /**
     * Setting of the navigation
     */
    public Function onNavigateRow;

    /**
     * Showing of content when entering row
     */
    public Function onEnterRow;

    /**
     * Search in text
     */
    public Function onSearchTyping;

    /**
     * Submit action for components
     */
    public Function onSubmitAction;

    /**
     * Change action for components
     */
    public Function onChangeElement;

    /**
     * Initial method for GridPage.
     * 
     * @param _context
     *            list context of the page
     * @param _module
     *            module for grid shown
     * @param _path
     *            path of context
     * @param _styles
     *            path for styles and icons
     * @param _jsVersion
     *            version of javascript code
     */
    public void initContext(ListContext _context, String _module, String _path, String _styles, String _jsVersion) {

        module = _module;
        // Grid module is the same as the module of the page
        gridModule = _module;

        path = _path;
        styles = _styles;
        jsVersion = _jsVersion;

        // Initiation of ListContext
        context = _context;
        // The callback is bound to this page so that onInit runs with the page as this; view must
        // already be set by createGrid before the context fires it, since onInit reads
        // view._options.
        context.init(onInit.bind(this));
    }

    /**
     * Start of grid page, with the loading of grid.
     */
    public void onInit() {

        // Grid loading gridModule content in list
        if (Options.hasOptionEnabled(view._options, "loadList", true)) {
            // Loading is the default: the grid loads its list unless the "loadList" option is
            // explicitly disabled.
            view.loadList();
        } else {
            view.loadEmpty();
        }
    }

    /**
     * Registering of events on grid page.
     */
    public final void onAfterLoad() {

        // These two listeners are bound as event listeners of the page, so the handlers receive
        // the custom event and can read its memo.
        document.delegate("grid:search", onSearchTyping.bindAsEventListener(this));
        document.delegate("element:change", onChangeElement.bindAsEventListener(this));

        if (view.useNavigation) {
            // Row hover and row click are registered only for navigable grids; without
            // useNavigation, rows do not react to the mouse.
            document.delegate("mouseover", new Object() {

                String selector = ".grid-table-row";

                // Grid handlers are bound to the view, not the page, so inside them this is the
                // GridView.
                Function handler = view.onMouseOver.bindAsEventListener(view);
            });

            // Click on a row
            document.delegate("click", new Object() {

                String selector = ".grid-table-cell";

                Function handler = view.onClickRow.bindAsEventListener(view);
            });
        }

        if (view.useLinks) {
            // Link cells get their own click delegation, separate from the row click, only when
            // the view uses links.
            document.delegate("click", new Object() {

                String selector = ".grid-table-link";

                Function handler = view.onClickLink.bindAsEventListener(view);
            });
        }

        // Click on a sort header
        document.delegate("click", new Object() {

            String selector = ".sortable";

            Function handler = view.onClickHeader.bindAsEventListener(view);
        });

        // Action and popup handlers
        document.delegate("click", new Object() {

            String selector = ".action-element";

            // Static handlers are passed unbound; they must not rely on this being the page.
            Function handler = ActionElement.onClickAction;
        });

        document.delegate("mouseover", new Object() {

            String selector = ".autofocus";

            Function handler = ActionElement.onMouseOverAction;
        });

        document.delegate("click", new Object() {

            String selector = ".delete-row-action";

            Function handler = DeleteColumn.onDeleteRowAction;
        });

        document.delegate("click", new Object() {

            String selector = ".close-button";

            Function handler = PopupUI.onCloseClicked;
        });

        document.delegate("click", new Object() {

            String selector = ".filter-action";

            Function handler = FilterElement.onFilterClick;
        });

        document.delegate("click", new Object() {

            String selector = ".submit-action";

            // Unlike the static handlers, onSubmitAction is passed without bind, so this inside it
            // is not guaranteed to be the page.
            Function handler = onSubmitAction;
        });

        document.delegate("click", new Object() {

            String selector = ".activate-popup";

            Function handler = FormPage.onPopupDelegation;
        });

        document.delegate("click", new Object() {

            String selector = ".clean-popup";

            Function handler = FormPage.onCleanPopupDelegation;
        });

        document.delegate("click", new Object() {

            String selector = ".popup-date";

            Function handler = DateElement.onClickDate;
        });

        document.delegate("click", new Object() {

            String selector = ".popup-datetime";

            Function handler = DateTimeElement.onClickDate;
        });

        document.delegate("click", new Object() {

            // Clicks on the disabled zone are stopped so that nothing beneath it reacts while it
            // is shown.
            String selector = "#disabledZone";

            Function handler = FormPage.stopEvent;
        });

        // Preparing of link parameters
        createLinkParams();

        // Reverse ajax
        Javascript.dwr.engine.setActiveReverseAjax(true);

        // Time to hide loading div.
        hideLoadingDiv();
    }

    /**
     * Creation of grid itself.
     * 
     * @param opts
     *            options for grid
     * @param source
     *            other properties for grid.
     */
    public void createGrid(Object opts, Object source) {

        // view is replaced here; any listeners registered on an earlier view stay bound to that
        // one.
        debugPrint("createGrid: module=" + module);

        view = $Grid(module);
        // Source properties are copied onto the view before initialize, so they can override
        // defaults that initialize reads.
        extend(view, source);

        // Initialization process
        view.initialize();

        // The back reference is set after initialize and before init, so init can already reach
        // the page.
        view.gridPage = GridPage.this;
        view.init(opts);
    }

    /**
     * Creation of element - table of records.
     */
    public void createTable() {

        debugPrint("createTable: module=" + module);

        // Still no action for the table
    }

    /**
     * Creation of action on the grid page.
     * 
     * @param id
     *            id of action
     * @param opts
     *            options for action
     * @param source
     *            other options for action.
     */
    public void createAction(String id, Object opts, Object source) {

        // An id with no matching action element is ignored silently.
        ActionElement action = $Action(id);

        if (action != null) {

            debugPrint("createAction: id=" + id);

            // Override default options
            extend(action, source);

            action.initialize();

            // Actions get both the page and the list context; the same order as createGrid
            // applies: extend, initialize, wire references, then init.
            action.gridPage = GridPage.this;
            // Context is needed there for actions
            action.context = context;

            action.init(opts);
        }
    }

    /**
     * Creation of component on the grid page.
     * 
     * @param id
     *            id of component
     * @param opts
     *            options for component
     * @param source
     *            other options for component.
     */

    public void createComponent(String id, Object opts, Object source) {

        // The element is cast without a check; a found element that is not a ComponentElement is
        // still treated as one.
        ComponentElement component = (ComponentElement) $(id);

        if (component != null) {

            debugPrint("createComponent: id=" + id);

            // Override default options
            extend(component, source);

            component.initialize();

            component.gridPage = GridPage.this;
            component.context = context;
            component.init(opts);
        }
    }

    /**
     * Creation of filter on the grid page - this method initialize filter element.
     * 
     * @param options
     *            filter definition
     * @param source
     *            Other properties for filter customizing of content and actions on content.
     */

    public void createFilter(String id, Object options, Object source) {

        // The name falls back to the id when the options give none; it is used only for the debug
        // message here.
        String name = (String) get(options, "name");

        if (name == null) {
            name = id;
        }
        debugPrint("createFilter: id=" + id + ", name=" + name);

        FilterElement filter = $Filter(id);

        if (filter != null) {

            extend(filter, source);

            filter.initialize();

            filter.gridPage = GridPage.this;
            filter.context = context;
            filter.init(options);
        }
    }

    /**
     * Creation of grid column.
     * 
     * @param options
     *            column definition used for further registering
     * @param source
     *            Other properties for customizing of content and actions.
     */
    public void createColumn(Object options, Object source) {
        TableColumn column;
        // Columns are looked up by "property" first; "id" is used only when no property is given,
        // so a column with both is found by property.
        String property = (String) get(options, "property");
        if (property != null) {
            debugPrint("createColumn: property=" + property);
            column = $Column(property);
        } else {
            String id = (String) get(options, "id");
            // The message reads "createAction" though this branch creates a column.
            debugPrint("createAction: id=" + id);
            column = $Column(id);
        }

        if (column != null) {
            initColumn(column, options, source);
        }
    }

    /**
     * Default handler for navigation start. Search filter is suspended and Enter key handling is enabled.
     */
    public void onNavigationStart() {

        // The search filter is optional; when present it loses focus and stops reacting so keys go
        // to row navigation.
        SearchFilter search = (SearchFilter) $Filter("search");
        if (search != null) {
            // Blur of search field
            search.blur();

            // Suspending of search filter
            search.suspend();
        }
        // Enabling of Enter key handling
        Javascript.mvc.kph.onKey(Integer.valueOf(13), view.enterRow.bind(view), true);
    }

    /**
     * Selection of row action.
     */
    public void onSelectRow(Object row) {
        // Not needed here
    }

    /**
     * Navigation to row action.
     */
    public void onNavigateRow(Integer rowNum, Object row) {
        // Not needed here
    }

    /**
     * Entering row - handler for URL layout page.
     */
    public void onEnterRow(Integer rowNum, Object row) {

        // Link module and parameter come from the row via the view, then the page adds paging, row
        // and sort state.
        String url = createRowLink(view.linkModule(row), view.linkParam(row), rowNum);
        includeLink(url);
    }

    /**
     * Method for link to a module, when there is a row selected on the grid.
     */
    public String createRowLink(String _module, String _param, Integer rowNum) {

        // linkParams is set by createLinkParams during onAfterLoad; before that it may be unset
        // and would appear in the link as text.
        String link = this.linkParams;

        // Parameters are prefixed with gridModule, e.g. module "orders" on page 3 gives
        // "&orders_page=3".
        if ((view.pageInfo != null) && view.pageInfo.pagingOn) {
            link = link + "&" + gridModule + "_page=" + view.pageInfo.page;
        }

        // A negative row number means no row, and the _row parameter is left out.
        if (rowNum.intValue() >= 0) {
            link = link + "&" + gridModule + "_row=" + rowNum;
        }

        if (view.selectedColumn != null) {
            link = link + "&" + gridModule + "_column=" + view.selectedColumn.property;
            // Direction is added only together with a sort column.
            if (view.selectedColumn.direction != null) {
                link = link + "&" + gridModule + "_direction=" + view.selectedColumn.direction;
            }
        }

        // Example: path "/app", module "order", layout "html", param "id=5" and linkParams "&x=1"
        // give "/app/order.html?id=5&x=1".
        link = this.path + "/" + _module + "." + view.linkLayout + "?" + _param + link;

        return link;
    }

    /**
     * When there are some link parameters in the page, they are handled and prepared here.
     */
    public String createLinkParams() {

        // Link parameters are taken from the span just before the grid table, as HTML-escaped
        // text.
        Element linkElt = $Table(module).previous("span");

        if (linkElt != null) {
            this.linkParams = linkElt.innerHTML;

            // A non-empty value gets a leading "&" so it can be appended after the row parameter;
            // this compares references, not content.
            if (this.linkParams != null && this.linkParams != "") {

                this.linkParams = "&" + Javascript.dwr.util.unescapeHtml(this.linkParams);
            }
        } else {
            // With no span the parameters become empty; with an empty span they keep the span
            // content unprefixed.
            this.linkParams = "";
        }
        return this.linkParams;
    }

    /**
     * Method called on searching key, when action is called. Event memo object has source and originalEvent properties.
     */
    public void onSearchTyping(Event event) {

        // A source element - search element
        ActionOperation element = (ActionOperation) get(event.memo, "source");
        // Executing of action
        element.execute();

        // Now stop of propagation
        Event originalEvent = (Event) get(event.memo, "originalEvent");

        // Both the original browser event and this custom event are stopped so that no other
        // listener handles the key again.
        if (originalEvent != null) {
            originalEvent.stop();
        }
        // and now stop of event:
        event.stop();
    }

    /**
     * Method called on submit of action.
     */
    public void onSubmitAction(Event event) {
        // The clicked element is cast to ViewElementAction without a check.
        ViewElementAction element = (ViewElementAction) event.element();

        if (element != null) {
            element.onSubmitAction();
        }
    }

    /**
     * Method called on change of element. Event memo object has source, value and originalEvent properties.
     */
    public void onChangeElement(Event event) {

        ElementOperation element = (ElementOperation) get(event.memo, "source");
        Object value = get(event.memo, "value");

        // The new value is handed to the source element before the events are stopped.
        element.onChangeValue(value);

        // Stop of original event
        Event originalEvent = (Event) get(event.memo, "originalEvent");

        if (originalEvent != null) {
            originalEvent.stop();
        }
        // and now stop of event:
        event.stop();
    }

    /**
     * Initiates created new grid column on a page.
     * 
     * @param tableColumn
     *            table column added to the grid.
     * @param options
     *            options for the table column.
     * @param source
     *            more properties for the object tableColumn.
     */
    public void initColumn(TableColumn tableColumn, Object options, Object source) {

        // Same order as the other create methods: override, initialize, attach to the view, init;
        // the header is built last, once the options are applied.
        extend(tableColumn, source);

        tableColumn.initialize();

        tableColumn.gridView = view;
        tableColumn.init(options);

        tableColumn.initHeader();
    }

    /** Context path for application on the page. */
    public String getContextPath() {

        return path;
    }

    /** Version of javascript code for this page. */
    public String getJsVersion() {

        return jsVersion;
    }

    /** Module of the page. */
    public String getModule() {

        return module;
    }

    /**
     * Generation of icon with defined path and configuration properties. See Icons class.
     * 
     * @param iconUri
     *            URI without application path, to the image file, like "/images/ico12x12/check-true.gif"
     */
    public String icon(String iconUri) {

        // The styles path is prefixed and the version is put into the file name, e.g. "/s" +
        // "/images/a.gif" with version "_2" gives "/s/images/a_2.gif".
        return Icons.icon(styles, iconUri, jsVersion);
    }
}
