/*
 * A data grid for a grid page: it builds a table with one or more header rows, renders body rows
 * through dwr.util row and cell creators, and handles row highlighting, selection, keyboard
 * navigation and links. In scroll mode it measures one row, sizes an inner div to the height of
 * all rows, and on each scroll works out the first visible row; renderPage then loads only the
 * rows missing from the cached window (data holds rows cacheOffset to cacheOffset+cacheSize-1) and
 * pushes the table down with top padding. The scrolling flag makes scroll, resize and render run
 * one at a time until a load callback calls stopScroll, and targetRow carries a pending selection
 * across the asynchronous load. setPageInfo receives each new page of data and runs the first
 * positioning, while processAttributes turns the grid tag into client options.
 */
package cz.drabevex.mvc.components.view;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.dom.MVCTableCellElement;
import cz.drabevex.mvc.components.dom.MVCTableRowElement;
import cz.drabevex.mvc.components.popup.PopupManager;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.util.Delayed;
import cz.drabevex.mvc.components.util.EventHandlers;
import cz.drabevex.mvc.components.util.LinkInfo;
import cz.drabevex.mvc.components.util.Links;
import cz.drabevex.mvc.components.util.Options;
import cz.drabevex.mvc.components.util.PageDataStore;
import cz.drabevex.mvc.components.util.Style;
import cz.drabevex.mvc.components.util.Tags;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.KPH;
import cz.drabevex.mvc.js.api.ColumnGroupOperation;
import cz.drabevex.mvc.js.api.ColumnOperation;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.DataStoreOperation;
import cz.drabevex.mvc.js.api.ElementOperation;
import cz.drabevex.mvc.js.api.GridPageOperation;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.api.options.GridViewOptions;
import cz.drabevex.mvc.js.context.JSPageInfo;
import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.HTMLElement;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.Underscore;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

import org.apache.commons.lang3.StringUtils;

@PageComponent
public class GridView extends BaseStructuralView<Array, GridPageOperation, GridViewOptions> implements GridViewOperation<Array, GridPageOperation> {
    /**
     * The grid's minimum height is this many row heights plus header and footer.
     */
    public final static int MIN_ROWS = 10;
    /**
     * The virtual scroll height is capped at this many rows; at or above it, virtualMode is set.
     */
    public final static int MAX_ROWS = 150000;
    public final static int SMALL_SCROLL_THRESHOLD = (int) Math.<Double>ceil(7500d);

    /**
     * A totalRows value of -1 means the total is unknown and totalRows() estimates it from the
     * page counts.
     */
    protected JSPageInfo pageInfo;
    protected ColumnOperation selectedCol;
    /**
     * An absolute row number, not an index into data; the data index is currentRow - cacheOffset,
     * and -1 means no selection.
     */
    protected int currentRow = -1;
    protected int highlightedRow = -1;
    /**
     * _columns and _defs run in parallel: _defs[i] is getColumnData bound to _columns[i], and
     * swapColumns and clearDynaColumns change both together to keep them aligned.
     */
    protected ColumnOperation[] _columns;
    protected Function[] _defs;
    /**
     * The column count recorded in onLoad; columns added after it are the dynamic ones that
     * clearDynaColumns removes.
     */
    protected int origColumns= 0;

    /**
     * The number of header rows; it stays 1 until a column group raises it in addGroupElement.
     */
    protected int rowSpan = 1;
    /**
     * Added to the row number dwr passes to the creators, so row and cell elements carry absolute
     * row numbers rather than positions within the cache.
     */
    protected int rowNumOffset = 0;

    protected Element tbody;
    protected Element thead;
    protected Element headerRow;
    protected Element tfoot;
    protected Element fixedHead;
    protected Element grid;
    protected Element gridScroll;
    /**
     * gridHeight and virtualHeight are set in updateGridDimensions: the first is the visible grid
     * height, the second the height of the scroll div that stands for all rows.
     */
    protected int gridHeight = 0;
    protected int virtualHeight = 0;
    /**
     * tableOffset holds the last scrollTop that renderPage handled; paddingOffset is that
     * scrollTop minus the row-aligned position of the first visible row.
     */
    protected int tableOffset = 0;
    protected int virtualOffset = 0;
    protected int firstRowOffset = 0;
    protected int paddingOffset = 0;
    /**
     * Set in initGridDimensions and updateGridDimensions: fh is the tfoot height, vh the available
     * viewport height, rh one body row's height, hh the height above the first body row, and vr
     * the number of whole rows that fit; rowOffset is the first visible row.
     */
    protected int fh = 0;
    protected int vh = 0;
    protected int rh = 0;
    protected int hh = 0;
    protected int vr = 0;
    protected int rowOffset = 0;
    /**
     * data holds rows cacheOffset to cacheOffset + cacheSize - 1 of the whole list.
     */
    protected int cacheSize = 0;
    protected int cacheOffset = 0;
    /**
     * A row to select after the current scroll or load ends; selectTargetRow consumes it and sets
     * it back to -1.
     */
    protected int targetRow = -1;
    protected boolean virtualMode = false;
    protected boolean scrolling = false;
    protected boolean navigating = false;
    protected boolean resizableCols = false;
    protected boolean pending = false;

    protected DataStoreOperation dataStore;

    protected boolean useSumLinks = true;
    protected boolean useNavigation = true;
    protected boolean useClick = true;
    protected boolean followLink = false;
    protected boolean enterOnClick = true;
    protected boolean selectOnHighlight = false;
    protected boolean useEvenOdd = true;
    protected boolean useBorder = true;
    protected boolean useCondensed = false;
    protected boolean autoSelect = false;
    protected boolean useScroll = true;
    protected boolean loadList = true;
    protected boolean useGroup = false;
    protected boolean useHeader = true;
    protected boolean inner = false;
    protected LinkInfo linkInfo;
    protected String tableClass = "grid-table table";
    protected String dataset;

    public GridView() {
        super();
    }

    public GridView(ComponentOperation pg, GridViewOptions opts) {
        super(pg, opts);
        // A grid with a dataset (a grid inside a multi-grid) neither becomes the page's view nor
        // loads the list itself.
        if (!Javascript.mvc.isValid(dataset)) {
            page.setView(this);
        } else {
            loadList = false;
        }
        _columns = new ColumnOperation[0];
        _defs = new Function[0];
        data = new Array();

        dataStore = new PageDataStore(page);

        pageInfo = new JSPageInfo() {{
            row = -1;
            page = 0;
            pageCount = 0;
            totalRows = -1;
            pageSize = 40;
            cacheOffset = 0;
            hasMore = false;
            pagingOn = false;
            multiOn = false;
            summary = false;
        }};
        linkInfo.init(page, false);

        // From here on, these two names refer to Delayed.call wrappers with a 50 delay; calls and
        // bindings made after this point go through the delay.
        doHandleScroll = Delayed.call(doHandleScroll.bind(this), 50);
        updateDimensions = Delayed.call(updateDimensions.bind(this), 50);

        // The table classes are fixed here from the option flags, which are already set at this
        // point.
        if (useNavigation) {
            tableClass += " table-hover";
        }
        if (useEvenOdd) {
            tableClass += " table-striped";
        }
        if (useBorder) {
            tableClass += " table-bordered";
        }
        if (useCondensed) {
            tableClass += " table-condensed";
        }
        // Static flag: the document-level delegated row handlers are installed once for all grids.
        if (!eventsInitialized) {
            initGridEvents();
            eventsInitialized = true;
        }

        // After the page's init, onLoad loads the list and the keys are bound; the key bindings
        // are redone each time the page activates.
        page.register("after:init", onLoad.bind(this));
        page.register("after:init", bindKPH.bind(this));
        page.register("activate", bindKPH.bind(this));
    }

    protected Function onLoad;
    protected Function bindKPH;
    private Function updateColumnWidth;
    private Function initColumnWidth;
    private Function saveColumnWidth;
    protected Function updateDimensions;
    protected Function handleScroll;
    protected Function doHandleScroll;
    private Function handleLoadAdjacent;
    private Function handleLoadPrepend;
    private Function handleLoadNotCached;
    protected Function onEnterRow;
    protected Function onNextRow;
    protected Function onPrevRow;
    protected Function onNextPage;
    protected Function onPrevPage;
    protected Function createTableRow;
    protected Function createTableCell;
    public Function createSumRow;
    public Function createSumCell;
    protected Function getColumnData;
    public Function addData;

    @Override
    protected void initOptions(GridViewOptions opts) {
        super.initOptions(opts);
        // opts.linkInfo is replaced by a new LinkInfo, with the properties of the passed one, if
        // any, extended onto it.
        LinkInfo link = opts.linkInfo;
        opts.linkInfo = new LinkInfo();
        if (!Underscore.U_.isUndefined(link)) {
            JSObject.<LinkInfo, LinkInfo>extend(opts.linkInfo, link);
        }
        // followLink turns selectOnHighlight on unless it was given explicitly.
        if (Underscore.U_.isUndefined(opts.selectOnHighlight) && opts.followLink) {
            opts.selectOnHighlight = true;
        }
    }

    private static boolean eventsInitialized = false;
    private void initGridEvents() {
        Javascript.document.delegate("mouseover", new Object() {
            String selector = Style.nestedSelector("navigable-row");
            Function handler = EventHandlers.onMouseOverRow;
        });
        Javascript.document.delegate("click", new Object() {
            // Clicks on a row, its cells or anything inside them count, except for cells of the
            // action column.
            String selector = ".grid-row, .grid-row > td:not(.grid-action-col), .grid-row > td:not(.grid-action-col) *";
            Function handler = EventHandlers.onClickRow;
        });
    }

    @Override
    protected void createElement() {
        element = ComponentUtils.newNode("div", "g-" + gridName(), elementClassName());
        createGridLabel();
        // This empty div must stay the first div under the element, because addActionComponent
        // finds its target with element.down("div"); the h4 label is not a div, so it does not get
        // in the way.
        element.appendChild(Javascript.elem("div"));

        createGrid();
    }

    private String gridName() {
        return Javascript.mvc.isValid(dataset) ? dataset : page.getModule();
    }

    protected void createGridLabel() {
        if (Underscore.U_.isString(label)) {
            Element header = ComponentUtils.newHeader("h4", label);
            header.appendClassName("table-header");
            element.appendChild(header);
        }
    }

    protected void createGrid() {
        grid = Javascript.elem("div");
        // With scrolling, the table sits inside gridScroll, whose height later becomes the virtual
        // height, so the grid's scrollbar spans every row.
        if (useScroll) {
            grid.setStyle(new Object() {
                String height = "auto";
            });
        }
        Element table = ComponentUtils.newTable(gridName(), tableClass, useGroup);
        if (useScroll) {
            gridScroll = Javascript.elem("div");
            grid.appendChild(gridScroll);
            gridScroll.appendChild(table);
        } else {
            grid.appendChild(table);
        }
        thead = table.down("thead");
        tfoot = table.down("tfoot");
        tbody = table.down("tbody");

        headerRow = Javascript.elem("tr");
        thead.appendChild(headerRow);
        if (!useHeader) {
            thead.hide();
        }

        this.element.appendChild(grid);
    }

    @Override
    protected String elementClassName() {
        // A dataset grid uses only its styleClass, which may be null; other grids fall back to
        // entry-table when inner and to panel-inner otherwise.
        if (Javascript.mvc.isValid(dataset)) {
            return styleClass;
        } else {
            return styleClass != null ? styleClass : inner ? "entry-table" : "panel-inner";
        }
    }

    @Override
    public void addComponent(ElementOperation component) {
        if (isColumn(component)) {
            addColumnComponent(component);
        } else {
            addActionComponent(component);
        }
    }

    protected boolean isColumn(ElementOperation component) {
        // A header cell (TH) counts as a column; any other component is an action placed in the
        // action div.
        return component.getElement().nodeName == "TH";
    }

    protected void addActionComponent(ElementOperation component) {
        element.down("div").appendChild(component.getElement());
    }

    protected void addColumnComponent(ElementOperation component) {
        if (isGroup(component)) {
            addGroupElement(component);
        } else {
            addHeaderElement(component);
            Javascript.push(_columns, component);
            Javascript.push(_defs, getColumnData.bind(this, component));
        }
    }

    private boolean isGroup(ElementOperation component) {
        // A component with a valid rowSpan property is a column group, not a single column.
        return Javascript.mvc.isValid(Javascript.<Integer>get(component, "rowSpan"));
    }

    private void addGroupElement(ElementOperation component) {
        ColumnGroupOperation group = (ColumnGroupOperation) component;
        // The first group that raises rowSpan above 1 sets the header depth. For example, a group
        // with row span 1 at level 1 gives rowSpan 2, adds one extra header row, and re-spans the
        // columns already added so that they reach the bottom row.
        if (rowSpan == 1) {
            rowSpan = group.getRowSpan() + group.getLevel();
            for (int i=1; i<rowSpan; i++) {
                thead.appendChild(Javascript.elem("tr"));
            }
            for (int i=0; i<_columns.length; i++) {
                setHeaderRowSpan(_columns[i]);
            }
        }
        // The group header goes into the thead row that matches its level.
        HTMLElement row = jQuery.Methods.j$(thead).children().get(group.getLevel());
        row.appendChild(group.getElement());
    }

    protected void addHeaderElement(ElementOperation component) {
        if (rowSpan > 1) {
            setHeaderRowSpan(component);
        }
        // A column with a level in its jQuery data goes into that thead row; otherwise it goes
        // into the first header row.
        int level = (Integer) jQuery.Methods.j$(component.getElement()).data("level");
        HTMLElement row;
        if (Javascript.mvc.isValid(level)) {
            row = jQuery.Methods.j$(thead).children().get(Javascript.parseInt(level));
        } else {
            row = headerRow;
        }
        row.appendChild(component.getElement());
    }

    private void setHeaderRowSpan(ElementOperation component) {
        component.getElement().setAttribute("rowSpan", getHeaderRowSpan(component));
    }

    /**
     * A column spans from its level down to the last header row: with rowSpan 3 and level 1 it
     * spans 2 rows, and with no level it spans all 3.
     */
    private int getHeaderRowSpan(ElementOperation component) {
        int level = (Integer) jQuery.Methods.j$(component.getElement()).data("level");
        if (Javascript.mvc.isValid(level)) {
            return rowSpan - Javascript.parseInt(level);
        } else {
            return rowSpan;
        }
    }

    protected void onLoad() {
        // Columns added after this point are dynamic; pending is kept so that setPageInfo can run
        // the pending work after the first data arrives.
        origColumns = _columns.length;
        pending = Javascript.mvc.hasPending();
        if (loadList) page.loadList();
    }

    @Override
    protected void onInit() {
        // do nothing
    }

    protected void bindKPH() {
        // Keys are bound only when the grid is visible and enabled; the arrow keys pass true as
        // the third argument, and the page keys and enter pass false.
        if (useNavigation && isVisible() && isEnabled()) {
            Javascript.mvc.kph.onKey(KPH.UP_ARROW_KEYCODE, onPrevRow.bind(this), true);
            Javascript.mvc.kph.onKey(KPH.DOWN_ARROW_KEYCODE, onNextRow.bind(this), true);
            Javascript.mvc.kph.onKey(KPH.PAGE_UP_KEYCODE, onPrevPage.bind(this), false);
            Javascript.mvc.kph.onKey(KPH.PAGE_DOWN_KEYCODE, onNextPage.bind(this), false);
            Javascript.mvc.kph.onKey(KPH.ENTER_KEYCODE, onEnterRow.bind(this), false);
        }
    }

    @Override
    protected void validate() {
        if (isUndefined(page)) throw new java.lang.AssertionError();
    }

    @Override
    protected void initElementData() {
        Javascript.$Grid(element, this);
    }

    private void initGridDimensions() {
        // rh stays 0 until a row has been measured, so a grid first laid out while hidden is
        // measured again on the next call.
        if (rh == 0) {
            Element table = grid.down("table");
            // The head moves into the fixed head once; a grid built hidden (rh 0) is measured again.
            if (fixedHead == null) {
                // The real thead is swapped out for an empty one and moved into a shallow clone of
                // the table placed above the grid, so the header stays in place while the body
                // scrolls; the clone loses its id so that two elements do not share one.
                thead = (Element)table.replaceChild(Javascript.elem("thead"), thead);
                fixedHead = (Element)table.cloneNode(false);
                fixedHead.appendClassName("fixed-head");
                fixedHead.removeAttribute("id");
                fixedHead.appendChild(thead);
                fixedHead.appendChild(Javascript.<Element>elem("tbody"));
                this.element.insertBefore(fixedHead, grid);
            }
            jQuery.Methods.j$(fixedHead).width(jQuery.Methods.j$(table).width());
            fh = tfoot!=null ? tfoot.getHeight() : 0;
            // The table height minus body and footer leaves the height above the first body row.
            firstRowOffset = grid.down("table").getHeight() - tbody.getHeight() - fh;
            hh = firstRowOffset;
            if (tbody.rows.length == 0) {
                // With no body rows, a temporary one-cell row is rendered to measure a row height
                // and then cleared.
                rh = (int)tbody.update("<tr><td>&nbsp;</td></tr>").<Integer>measure("height");
                tbody.update("");
            } else {
                rh = (int)tbody.down("tr").<Integer>measure("height");
            }
            // For example, with rh 28, hh 40 and fh 0 the minimum height is 10*28 + 40 + 0 = 320
            // pixels.
            int mh = MIN_ROWS*rh + hh + fh;
            jQuery.Methods.j$(grid).css("min-height", mh);
            Javascript.debugPrint("minHeight: "+mh);
            Javascript.debugPrint("tableRowHeight: "+rh);
            Javascript.debugPrint("firstRowOffset + header: "+hh);
        }
    }

    private void updateFixedHead() {
        // Each cell of the first body row passes its index and width to updateColumnWidth, which
        // matches the header column to it.
        jQuery.Methods.j$(tbody).find("tr:first td").width(updateColumnWidth.bind(this));
    }

    private void updateColumnWidth(int idx, int width) {
        Element col = _columns[idx].getElement();
        boolean sortable = col.hasClassName("sortable");
        // For a sortable column the header gets 21 pixels less than the cell, and that amount is
        // added back when the result is compared. For a cell 100 wide, the header is set to 79; if
        // it renders at 90, the new width of 111 is larger than 100, and every cell of that column
        // in the first row is widened to 111.
        int minWidth = sortable ? width - 21 : width;
        jQuery.Methods.j$(col).css("min-width", ""+minWidth+"px").css("width", ""+minWidth+"px");
        int newWidth = jQuery.Methods.j$(col).width() + (sortable?21:0);
        if (newWidth > width) {
            jQuery.Methods.j$(grid).find("tr:first td:nth-child("+(idx+1)+")")
                    .css("max-width", ""+newWidth+"px").css("width", ""+newWidth+"px");
        }
    }

    private void updateGridDimensions() {
        // Inside a popup the viewport is the popup height; otherwise it is the window height below
        // the grid's top, less 10.
        if (element.up(".panel-popup") != null) {
            vh = jQuery.Methods.j$(element.up(".panel-popup")).height();
        } else {
            vh = jQuery.Methods.j$(Javascript.window).height() - jQuery.Methods.j$(grid).offset().top - 10;
        }
        hh = firstRowOffset;
        fh = tfoot!=null ? tfoot.getHeight() : 0;
        // For example, vh 600, hh 40, fh 0 and rh 28 give floor(558 / 28) = 19 visible rows.
        vr = (int)Math.floor((vh - hh - fh - 2) / rh);

        Javascript.debugPrint("viewport: "+vh);
        Javascript.debugPrint("visible rows: "+vr);
        Javascript.debugPrint("header height: "+hh);
        int totalRows = totalRows();
        Javascript.debugPrint("totalRows: "+totalRows);
        // The scrollbar is needed only when there are more rows than fit. With 500 rows and the
        // numbers above, virtualHeight = 500*28 + 40 = 14040 and gridHeight = 19*28 + 40 = 572.
        if (totalRows > vr) {
            if (totalRows >= MAX_ROWS) {
                virtualHeight = MAX_ROWS*rh + hh + fh;
                virtualMode = true;
                Javascript.debugPrint("virtual mode");
            } else {
                virtualHeight = totalRows*rh + hh + fh;
                virtualMode = false;
            }
            gridHeight = vr*rh + hh + fh;

            addScrollbar();
        } else {
            removeScrollbar();
        }
    }

    private void initColumnWidths() {
        jQuery.Methods.j$(tbody).find("tr:first td").each(initColumnWidth.bind(this));
    }

    private void initColumnWidth(int idx, Element td) {
        Element col = _columns[idx].getElement();
        jQuery.Methods.j$(tbody).find("tr td:nth-child(" + (idx + 1) + ")");
        // jQuery UI marks a resizable element with ui-resizable, so each header is made resizable
        // once; dragging it also resizes the body cells of that column and saves the width.
        if (!Javascript.$(col).hasClassName("ui-resizable")) {
            jQuery.Methods.j$(col).resizable(new jQuery.UI.Interactions.Resizable() {{
                handles = "e";
                alsoResize = GridView.this.tbody.id + " tr td:nth-child(" + (idx + 1) + ")";
                resize = GridView.this.saveColumnWidth.bind(this);
            }});
        }
    }

    private void saveColumnWidth (jQuery.Event evt, jQuery.Event.UI ui) {
        if (Javascript.mvc.isValid(Javascript.localStorage)) {
            // The width is stored under "col-width-" plus the header id, and only when
            // localStorage exists.
            Javascript.localStorage.setItem("col-width-" + ui.element.attr("id"), "" + ui.size.width + "px");
        }
    }

    private void addScrollbar() {
        grid.addClassName("scroll");
        jQuery.Methods.j$(grid).css("height", gridHeight);
        jQuery.Methods.j$(gridScroll).css("height", virtualHeight);

        // The fixed head is kept as wide as the table, which can change when the scrollbar appears
        // or goes away.
        jQuery.Methods.j$(fixedHead).width(jQuery.Methods.j$(grid.down("table")).width());

        Javascript.debugPrint("gridHeight: "+gridHeight);
        Javascript.debugPrint("virtualHeight: "+virtualHeight);
    }

    private void removeScrollbar() {
        grid.removeClassName("scroll");
        grid.setStyle(new Object() {
            String height = "auto";
        });
        gridScroll.setStyle(new Object() {
            String height = "100%";
        });

        jQuery.Methods.j$(fixedHead).width(jQuery.Methods.j$(grid.down("table")).width());
    }

    @Override
    protected void bindDOMEvents() {
        if (useScroll) {
            // Window resizes and the "messages" and "filter" events all re-measure the grid, since
            // each can change the space the grid has.
            jQuery.Methods.j$(Javascript.window).on("resize", updateDimensions);
            jQuery.Methods.j$(grid).on("scroll", handleScroll.bind(this));

            Javascript.mvc.events.observe("messages", updateDimensions);
            Javascript.mvc.events.observe("filter", updateDimensions);
        }
    }

    protected void updateDimensions() {
        // While a render is in progress, the call goes through the delayed wrapper again and keeps
        // retrying until scrolling ends, so it never measures during a load.
        if (isScrolling())  {
            Javascript.debugPrint("updateDimensions: scrolling");
            updateDimensions();
        } else {
            Javascript.debugPrint("updateDimensions");
            updateGridDimensions();
            updateFixedHead();
            updateFixedHead();
        }
    }

    protected void handleScroll() {
        // navigating is set while a key handler or initPosition moves the grid, so the scroll
        // event caused by setting scrollTop in code is ignored here.
        if (!isNavigating()) {
            if (tableOffset != 0) {
            }
            Javascript.debugPrint("handleScroll: "+grid.scrollTop);
            doHandleScroll();
        } else {
            Javascript.debugPrint("handleScroll: navigation");
        }
    }

    protected void doHandleScroll() {
        // A scroll that comes in during a render is retried through the delayed wrapper;
        // renderPage ends the scroll directly or through its load callback.
        if (!isScrolling()) {
            startScroll();
            int offset = grid.scrollTop;
            Javascript.debugPrint("doHandleScroll: "+offset);
            int row = measureScrollRow(offset);
            renderPage(offset, row);
        } else {
            Javascript.debugPrint("doHandleScroll: scrolling");
            doHandleScroll();
        }
    }

    protected int measureScrollRow(int offset) {
        int count = totalRows();
        // The row under the offset is clamped so that a full screen of rows stays visible: offset
        // 2800 with rh 28 gives row 100, and with 110 rows and vr 19 it becomes 110 - 19 = 91. It
        // is then raised to at least 0.
        int row = Javascript.parseInt(offset / rh);

        if (row+vr >= count) {
            row = count - vr;
        }
        if (row < 0) {
            row = 0;
        }
        return row;
    }

    protected void scrollTo(int row) {
        if (!isScrolling()) {
            startScroll();

            int offset = row * rh;
            Javascript.debugPrint("scrollTo: "+row);
            Javascript.debugPrint("offset: "+offset);
            // Already at this position, nothing is loaded; only the pending target row is
            // selected.
            if (grid.scrollTop == offset && row == rowOffset) {
                selectTargetRow();
                stopScroll();
            } else {
                grid.scrollTop = offset;
                renderPage(offset, row);
            }
        } else {
            Javascript.debugPrint("scrollTo: scrolling");
        }
    }

    protected void scrollRows(int rows) {
        if (!isScrolling()) {
            startScroll();

            int offset = grid.scrollTop;
            int row = rowOffset + rows;
            // Going above the first row scrolls to the top: with rowOffset 5 and rows -19, row
            // becomes 0 and the offset moves back 5 row heights instead of 19.
            if (row < 0) {
                row = 0;
                offset -= rowOffset * rh;
            } else {
                offset += rows * rh;
            }
            Javascript.debugPrint("scrollRows: "+rows);
            Javascript.debugPrint("offset: "+offset);
            Javascript.debugPrint("grid.scrollTop: "+grid.scrollTop);

            // An unchanged scrollTop means nothing moved, so the render is skipped and the scroll
            // ends here.
            if (grid.scrollTop != offset) {
                grid.scrollTop = offset;
                renderPage(offset, row);
            } else {
                selectTargetRow();
                stopScroll();
            }
        } else {
            Javascript.debugPrint("scrollTo: scrolling");
        }
    }

    protected void updateRows() {
        if (!isScrolling()) {
            startScroll();
            // Re-renders at the current position, for example after deleteRow has changed the
            // cache.
            renderPage(grid.scrollTop, rowOffset);
        } else {
            Javascript.debugPrint("updateRows: scrolling");
        }
    }

    protected void renderPage(int offset, int row) {
        // dataOffset is the first row after the cache. cached means the whole visible window lies
        // inside it. adjacent and prepend mean a move forward or back of less than one screen.
        final int dataOffset = cacheOffset+cacheSize;
        boolean cached = row>=cacheOffset && row+vr < dataOffset;
        final int delta = Math.abs(row - rowOffset);
        boolean adjacent = row > rowOffset && delta < vr;
        boolean prepend = row < rowOffset && delta < vr;
        Javascript.debugPrint("renderPage: row="+row+", delta="+delta+", offset="+offset);
        Javascript.debugPrint("cacheOffset: "+cacheOffset);
        Javascript.debugPrint("cacheSize: "+cacheSize);
        Javascript.debugPrint("rowOffset: "+rowOffset);
        // paddingOffset records how far the real scroll position is from the row-aligned one:
        // offset 290 at row 10 with rh 28 and hh 40 gives 290 - 320 = -30.
        if (offset != tableOffset) {
            tableOffset = offset;
            paddingOffset = tableOffset - (row * rh + hh);
        }
        if (row != rowOffset) {
            rowOffset = row;
            // A jump of a screen or more that lands inside the cache needs no load.
            if (!adjacent && !prepend && cached) {
                Javascript.debugPrint("no need to load data");
                selectTargetRow();
                stopScroll();
                return;
            }
            Function callback = null;
            int from, to, removeCount;
            // A short move forward always loads the rows just past the cache, even when the
            // visible rows are cached, so the cache keeps running ahead. With cacheOffset 0,
            // cacheSize 57, vr 19 and a move from row 0 to row 10, rows 57 to 66 load; since 57 >=
            // 3*19, 10 rows are dropped from the head and cacheOffset becomes 10.
            if (adjacent) {
                from = dataOffset;
                to = Math.min(totalRows()-1, dataOffset + delta - 1);
                removeCount = cacheSize >= 3*vr ? to - from + 1 : 0;
                if (to >= from) {
                    cacheOffset += removeCount;
                    Javascript.debugPrint("load adjacent from "+from+" to "+to+" delta "+delta+" remove "+removeCount);
                    callback = handleLoadAdjacent.bind(this, from, to, removeCount);
                }
            } else if (prepend) {
                // Loads the rows just before the cache; when cacheOffset is already 0, from equals
                // cacheOffset and nothing loads. Once the cache holds 3 screens or more, as many
                // rows are dropped from its tail.
                from = Math.max(0, cacheOffset - delta);
                to = cacheOffset>0 ? cacheOffset-1 : 0;
                removeCount = cacheSize >= 3*vr ? to - from + 1 : 0;
                if (to >= from && from < cacheOffset) {
                    cacheOffset = from;
                    Javascript.debugPrint("load prepend pages from "+from+" to "+to+" delta "+delta+" remove "+removeCount);
                    callback = handleLoadPrepend.bind(this, from, to, removeCount);
                }
            } else {
                // A far jump replaces the cache with one screen before and two after the target:
                // row 500 with vr 19 loads rows 481 to 538.
                from = Math.max(0, row-vr);
                to = Math.min(totalRows() - 1, row + 2*vr);
                removeCount = 0;
                if (to >= from) {
                    cacheOffset = from;
                    Javascript.debugPrint("load from "+from+" to "+to);
                    callback = handleLoadNotCached.bind(this, from, to);
                }
            }
            // cacheOffset has already been moved to its new value; scrolling stays set until the
            // load callback calls stopScroll.
            if (callback != null) {
                dataStore.loadRows(from, to, pageInfo, callback);
                return;
            }
        }
        // Reached when the first row did not change, or when an adjacent or prepend move has
        // nothing left to load.
        Javascript.debugPrint("no need to load data");
        selectTargetRow();
        stopScroll();
    }

    protected void scrollTablePadding() {
        if (cacheOffset > 0) {
            // The padding pushes the first cached row down to its place in the virtual height:
            // cacheOffset 10, rh 28 and paddingOffset -30 give 250 pixels.
            int padding = cacheOffset*rh + paddingOffset;
            Javascript.debugPrint("setting table padding to: "+padding+" ["+cacheOffset+" x "+rh+" + "+paddingOffset+"]");
            jQuery.Methods.j$(grid.down("table")).css("padding-top", ""+padding+"px");
        } else {
            Javascript.debugPrint("setting table padding to: 0px");
            jQuery.Methods.j$(grid.down("table")).css("padding-top", "0px");
        }
        updateFixedHead();
    }

    private boolean isScrolling() {
        return scrolling;
    }

    private boolean isNavigating() {
        return navigating;
    }

    private void startScroll() {
        if (!scrolling) {
            scrolling = true;
            grid.addClassName("loading");
        }
    }

    /**
     * Ends both a scroll and any keyboard navigation, so the next key or scroll event is handled
     * again.
     */
    private void stopScroll() {
        grid.removeClassName("loading");
        scrolling = false;
        navigating = false;
    }

    private void handleLoadAdjacent(int from, int to, int removeCount, Array<Object> rows) {
        Javascript.debugPrint("handleLoadAdjacent: from "+from+" to "+to);

        appendData(rows, removeCount);
        // After rows are merged, cacheSize is taken from data again, since rows may have been
        // dropped or the load may have returned fewer rows than asked.
        cacheSize = data.length;
        scrollTablePadding();

        selectTargetRow();
        stopScroll();
    }

    private void handleLoadPrepend(int from, int to, int removeCount, Array<Object> rows) {
        Javascript.debugPrint("handleLoadPrepend: from "+from+" to "+to);

        insertData(rows, removeCount);
        cacheSize = data.length;
        scrollTablePadding();

        selectTargetRow();
        stopScroll();
    }

    private void handleLoadNotCached(int from, int to, Array<Object> rows) {
        Javascript.debugPrint("handleLoadNotCached: from "+from+" to "+to);

        setRows(rows);
        cacheSize = data.length;
        scrollTablePadding();

        selectTargetRow();
        stopScroll();
    }

    protected void selectTargetRow() {
        Javascript.debugPrint("selectTargetRow: "+targetRow);
        if (targetRow != -1) {
            selectRow(targetRow);
            targetRow = -1;
        }
    }

    protected int totalRows() {
        if (pageInfo != null) {
            if (pageInfo.totalRows != -1) {
                return pageInfo.totalRows;
            } else {
                // An unknown total is estimated as (pageInfo.cacheOffset + pageCount) * pageSize,
                // plus one more page when hasMore: 0 offset, 2 pages of 40 and hasMore give 120.
                return (pageInfo.cacheOffset + pageInfo.pageCount) * pageInfo.pageSize + (pageInfo.hasMore ? pageInfo.pageSize : 0);
            }
        } else {
            return data.length;
        }
    }

    protected boolean onEnterRow() {
        // Returns false when a row was entered and true when none is selected.
        if (currentRow != -1) {
            Object row = Javascript._JS(data)[currentRow - cacheOffset];
            fire("enter-row", currentRow, row);
            if (followLink) {
                // With followLink the browser moves to the row's link, which is null when the row
                // has none.
                Javascript.window.location = createLink(row, currentRow);
            }
            return false;
        } else {
            return true;
        }
    }

    protected boolean onNextRow() {
        if (!isScrolling() && !isNavigating()) {
            navigating = true;
            Javascript.debugPrint("nextRow: row="+currentRow+", rowOffset="+rowOffset+", vr="+vr);

            if (currentRow != -1) {
                // Moving past the last visible row sets the next row as target and pages forward;
                // navigating stays set until the scroll ends. With rowOffset 0 and vr 19, pressing
                // down on row 18 sets target 19 and scrolls forward 19 rows.
                if (currentRow + 1 >= rowOffset + vr) {
                    targetRow = currentRow + 1;
                    nextPage();
                    return false;
                } else {
                    selectRow(currentRow + 1);
                }
            } else if (data != null && data.length != 0) {
                selectRow(rowOffset);
            }
            navigating = false;
        }
        return false;
    }

    protected boolean onPrevRow() {
        if (!isScrolling() && !isNavigating()) {
            navigating = true;
            Javascript.debugPrint("prevRow: row="+currentRow+", rowOffset="+rowOffset+", vr="+vr);

            if (currentRow > rowOffset) {
                selectRow(currentRow - 1);
            } else if (currentRow > 0) {
                targetRow = currentRow - 1;
                prevPage();
                return false;
            }
            navigating = false;
        }
        return false;
    }

    protected boolean onNextPage() {
        if (!isScrolling() && !isNavigating()) {
            navigating = true;
            nextPage();
        }
        return false;
    }

    protected void nextPage() {
        Javascript.debugPrint("nextPage: row="+currentRow+", rowOffset="+rowOffset+", vr="+vr);

        // A target set by onNextRow is kept; otherwise the selection moves down one screen along
        // with the scroll.
        if (targetRow == -1 && currentRow != -1) {
            targetRow = currentRow+vr;
        }
        scrollRows(vr);
    }

    protected boolean onPrevPage() {
        if (!isScrolling() && !isNavigating()) {
            navigating = true;
            prevPage();
        }
        return false;
    }

    protected void prevPage() {
        Javascript.debugPrint("prevPage: row="+currentRow+", rowOffset="+rowOffset+", vr="+vr);

        // Within the first screen, paging back goes straight to the top and targets row 0, since a
        // scroll of -vr would go above the first row.
        if (currentRow <= vr) {
            if (targetRow == -1 && currentRow != -1) {
                targetRow = 0;
            }
            scrollTo(0);
        } else {
            if (targetRow == -1 && currentRow != -1) {
                targetRow = currentRow-vr;
            }
            scrollRows(-vr);
        }
    }

    public void sortColumn(String property, String direction) {
        // When no column matches the property, null is passed on and the current sort column is
        // deselected.
        ColumnOperation column = Javascript.$Column(property);
        if (column != null) {
            column.setDirection(direction);
        }
        selectColumn(column);
    }

    @Override
    public void selectColumn(ColumnOperation column) {
        // Events fire only on a change: the old column is unselected and "select-column" is fired
        // for the new one, which may be null.
        if (selectedCol != column) {
            if (selectedCol != null) {
                selectedCol.unselectColumn();
            }
            selectedCol = column;
            fire("select-column", selectedCol);
        }
    }

    @Override
    public void highlightRow(int row) {
        // Highlights before the first setPageInfo are ignored.
        if (!initialized) return;
        Javascript.debugPrint("highlightRow: "+row);

        if (selectOnHighlight) {
            selectRow(row);
            return;
        }
        // The row is clamped to the rendered rows: with cacheOffset 40, 57 rendered rows and row
        // 200, rowNum becomes 56 and the highlighted row 96; far below the cache it becomes -1.
        int rowNum = row - cacheOffset;
        int hRow = row;
        if (rowNum < -1) {
            rowNum = -1;
            hRow = -1;
        } else if (rowNum >= tbody.rows.length) {
            rowNum = tbody.rows.length-1;
            if (rowNum >= 0) {
                hRow = rowNum + cacheOffset;
            } else {
                hRow = -1;
            }
        }
        if (highlightedRow != hRow) {
            // "highlight-row" carries the row data and fires only for a rendered row.
            if (rowNum >= 0) {
                fire("highlight-row", hRow, Javascript._JS(data)[rowNum]);
            }
            highlightedRow = hRow;
        }
    }

    @Override
    public void enterRow(int row) {
        Javascript.debugPrint("enterRow: "+row);
        selectRow(row);
        if (enterOnClick) {
            onEnterRow();
        }
    }

    @Override
    public void selectRow(int row) {
        Javascript.debugPrint(this.element.id+":selectRow: "+row+", currentRow="+currentRow);
        int selRow = row;

        // Uses the same clamping as highlightRow.
        int rowNum = row - cacheOffset;
        if (rowNum < -1) {
            rowNum = -1;
            selRow = -1;
        } else if (rowNum >= tbody.rows.length) {
            rowNum = tbody.rows.length-1;
            if (rowNum >= 0) {
                selRow = rowNum + cacheOffset;
            } else {
                selRow = -1;
            }
        }
        if (currentRow != selRow) {
            highlightedRow = -1;
            removeClassFromRows("act");
            // "deselect-row" fires only when a selection is cleared, not when it moves to another
            // row.
            if (currentRow != -1 && rowNum == -1) {
                fire("deselect-row", currentRow);
            }
            currentRow = selRow;
        }
        // "select-row" fires for every call that lands on a rendered row, even when that row was
        // already selected.
        if (rowNum >= 0) {
            Javascript.$(tbody.rows[rowNum]).addClassName("act");
            fire("select-row", currentRow, Javascript._JS(data)[rowNum]);
        }
    }

    protected void removeClassFromRows(final String cl) {
        Javascript.$A(tbody.getElementsByClassName(cl)).each(new Function() {
            void process(Element row) {
                Javascript.$(row).removeClassName(cl);
            }
        });
    }

    @Override
    public void updateRow(int rowNum, Object row) {
        if (Javascript.mvc.isDebugEnabled("GRID")) {
            Javascript.mvc.debug("GRID", element.id+":updateRow: rowNum="+rowNum+", row="+JSObject.toJSON(row));
        }
        // rowNum -1 appends the row to the cache; any other number replaces the cached row in
        // place. Either way, all rows are re-rendered.
        if (rowNum != -1) {
            Javascript._JS(data)[rowNum - cacheOffset] = row;
        } else {
            Javascript._JS(data)[data.length] = row;
            cacheSize++;
        }
        setRows(data);
    }

    @Override
    public void deleteRow(int rowNum) {
        Javascript.debugPrint(element.id+":deleteRow: rowNum="+rowNum);
        if (data.length > 0) {
            int row = rowNum - cacheOffset;

            // The deleted row's position in the cache picks the slice: the last row cuts the tail,
            // a middle row joins both sides, and the first row drops the head.
            if (row + 1 >= data.length) {
                data = data.slice(0, row);
            } else if (row > 0) {
                data = data.slice(0, row).concat(data.slice(row + 1));
            } else {
                data = data.slice(1);
            }
            // Taken before cacheSize changes: true when the visible window reaches the end of the
            // cache, so the grid scrolls back instead of re-rendering in place.
            final boolean scrollBack = rowOffset + vr >= cacheOffset+cacheSize;

            if (useScroll) {
                if (row == 0) {
                    // When the first cached row is removed, cacheOffset moves up one, so data[0]
                    // still maps to the same absolute row number.
                    cacheOffset++;
                }
                cacheSize--;
                pageInfo.totalRows--;

                // The store is invalidated so that later loads fetch rows again instead of reusing
                // rows from before the delete.
                dataStore.invalidate();

                updateGridDimensions();
            }

            if (useScroll) {
                if (scrollBack) {
                    if (rowOffset <= 1) {
                        scrollTo(0);
                    } else {
                        scrollRows(-1);
                    }
                } else {
                    updateRows();
                }
            } else {
                setRows(data);
            }
        }
    }

    @Override
    public void setPageInfo(JSPageInfo pgInfo) {
        // An invalid page info turns the current data into one complete page with no further rows.
        if (Javascript.mvc.isValid(pgInfo)) {
            Javascript.debugPrint("setPageInfo: page="+pgInfo.page+", row="+pgInfo.row);
            pageInfo = pgInfo;
        } else {
            pageInfo.page = 0;
            pageInfo.pageCount = 1;
            pageInfo.totalRows = data.length;
            pageInfo.pageSize = data.length;
            pageInfo.cacheOffset = 0;
            pageInfo.hasMore = false;
        }
        if (resizableCols) {
            initColumnWidths();
        }
        if (useScroll) {
            // The grid is measured before storing, so that vr is known when initPosition picks a
            // scroll position.
            initGridDimensions();
            updateGridDimensions();

            dataStore.invalidate();
            // The store returns the absolute row where this data begins, which becomes the cache
            // start.
            cacheOffset = dataStore.storeData(data, pageInfo);
            cacheSize = data.length;
            // the rows drawn now start at the page's first row (the offset of the rows drawn
            // before made a page back load the page before it too)
            rowOffset = cacheOffset;
            virtualOffset = 0;
            scrollTablePadding();
        }
        // Clears the selection left from the previous data before initPosition picks a new one.
        selectRow(-1);
        highlightedRow = -1;
        initPosition();
        // The first data arrival marks the grid initialized, runs the pending work captured in
        // onLoad, and fires "after:init" once.
        if (!initialized) {
            initialized = true;
            if (pending) {
                Javascript.mvc.runPending();
                pending = false;
            }
            fire("after:init");
        }
        if (useScroll) {
            updateFixedHead();
        }
    }

    private void initPosition() {
        if (!isScrolling() && !isNavigating()) {
            navigating = true;
            Javascript.debugPrint("initPosition: targetRow="+targetRow+", pageInfo.row="+pageInfo.row);
            // The page's row is used when it lies inside the cache; otherwise the first cached
            // row.
            int _row = pageInfo.row >= cacheOffset && pageInfo.row < cacheOffset+cacheSize ? pageInfo.row : cacheOffset;
            int _rowNum = _row - cacheOffset;
            // The scroll goes to the start of the screen-sized block that holds the row:
            // cacheOffset 80, row 125 and vr 19 give rowNum 45 and a scroll to 80 + 19*2 = 118.
            // With cacheOffset 0 the grid scrolls to the top.
            int _scroll = useScroll && cacheOffset>0 ? cacheOffset + (_rowNum < vr ? 0 : vr*(_rowNum/vr)) : 0;
            // A row of -1 selects nothing unless autoSelect is on and no pending work is waiting.
            int _select = pageInfo.row < 0 && (!autoSelect || pending) ? -1 : _row;

            Javascript.debugPrint("initPosition: actualRow="+_row+", rowOffset: "+rowOffset+", scrollTo: "+_scroll+", select: "+_select);

            if (pageInfo.page > 0) {
                setRows(data);
            }
            if (useScroll) {
                // In scroll mode the selection is made after the scroll through targetRow; without
                // scrolling it is made at once and navigating is cleared here.
                targetRow = _select;
                scrollTo(_scroll);
            } else {
                selectRow(_select);
                navigating = false;
            }
        }
    }

    @Override
    public String createLink(Object row, int rowNum) {
        String baseUri = Links.createRowLink(row, linkInfo);
        // No link is made when the row gives no base URI, or when it is a sum row and useSumLinks
        // is off.
        if (baseUri != null && hasLink(row)) {
            return Links.gridRowLink(this, baseUri, rowNum);
        }
        return null;
    }

    protected boolean hasLink(Object row) {
        return useSumLinks || !Options.hasOptionEnabled(row, "sum", false);
    }

    public void setColumn(int index, String property) {
        // Makes the column at this index show the given property by swapping it with the column
        // that currently shows it.
        if (_columns[index].getProperty() != property) {
            swapColumns(_columns[index].getProperty(), property);
        }
    }

    public void showColumn(int index) {
        if (Javascript.length(_columns) > index) {
            _columns[index].show();
        }
    }

    public void hideColumn(int index) {
        if (Javascript.length(_columns) > index) {
            _columns[index].hide();
        }
    }

    public void swapColumns(String property1, String property2) {
        int index1 = -1;
        int index2 = -1;
        for(int i=0; i<_columns.length; i++) {
            if (index1 == -1 && _columns[i].getProperty() == property1) {
               index1 = i;
            }
            if (index2 == -1 && _columns[i].getProperty() == property2) {
               index2 = i;
            }
            if (index1 != -1 && index2 != -1) {
               break;
            }
        }
        // The header cells are swapped in the DOM as well: for headers A B C D, swapping B and D
        // first puts D before B (A D B C), then puts B where D stood, here at the end (A D C B).
        // Body rows are not rebuilt here.
        if (index1 != index2) {
            Javascript.swap(_columns, index1, index2);
            Javascript.swap(_defs, index1, index2);

            Element col1 = Javascript.$column(property1);
            Element col2 = Javascript.$column(property2);
            if (col1 != null && col2 != null) {
                HTMLElement _parent = col1.parentNode;
                Element adj2 = col2.next();
                col2 = col2.remove();
                _parent.insertBefore(col2, col1);
                col1 = col1.remove();
                if (adj2 != null) {
                    _parent.insertBefore(col1, adj2);
                } else {
                    _parent.appendChild(col1);
                }
            }
        }
    }

    protected Element createTableRow(dwr.util.RowOptions rowOptions) {
        MVCTableRowElement row = Javascript.<MVCTableRowElement>htmlTableRow(rowOptions);
        // The row's read-only state is passed on to the cell creators through rowOptions.
        rowOptions.readonly = isReadOnly() || !isEnabled();
        row.rowNum = rowOptions.rowNum + rowNumOffset;
        rowOptions.row = row;
        jQuery.Methods.j$(row).data("grid", this);
        // In group mode, label and sum rows return early without navigation or click classes, so
        // they cannot be selected or clicked; a label row also restarts the count of data rows.
        if (useGroup) {
            if (rowOptions.counter == null) rowOptions.counter = 0;
            if (Options.hasOptionEnabled(rowOptions.rowData, "label", false)){
                row.appendClassName("report-group-label");
                rowOptions.counter = 0;
                return row;
            } else if (Options.hasOptionEnabled(rowOptions.rowData, "sum", false)){
                row.appendClassName("report-group-sum");
                return row;
            } else {
                rowOptions.counter++;
            }
        }
        if (useNavigation) {
            row.appendClassName("navigable-row");
            row.appendClassName("selectable-row");
        }
        if (useClick) {
            row.appendClassName("grid-row");
            row.appendClassName("cursor-pointer");
        }
        return row;
    }

    protected Element createTableCell(dwr.util.RowOptions rowOptions) {
        MVCTableCellElement td = Javascript.<MVCTableCellElement>htmlTableCell(rowOptions);
        td.rowNum = rowOptions.rowNum + rowNumOffset;
        td.cellNum = rowOptions.cellNum;
        jQuery.Methods.j$(td).data("grid", this);
        ColumnOperation column = _columns[rowOptions.cellNum];
        // A hidden column skips the cell data event and the group layout but still goes through
        // the column's row and cell handlers.
        if (column.isVisible()) {
            rowOptions.visible = true;

            column.fire("update:cell:data", rowOptions);

            if (useGroup) {
                int groupCount = Options.getIntOption(rowOptions.rowData, "groupCount", 0);
                if (groupCount > 0) {
                    int groupPos = Options.getIntOption(rowOptions.rowData, "groupPos", -1);
                    boolean isLabel = Options.hasOptionEnabled(rowOptions.rowData, "label", false);
                    boolean isSum = Options.hasOptionEnabled(rowOptions.rowData, "sum", false);
                    // For label and sum rows, cellPos counts from 1. Cells before groupPos are
                    // blanked, the cell at groupPos spans colSpan, and later cells return null:
                    // all of them in label rows, and in sum rows those with an index below
                    // groupCount. For example, with groupPos 2 and groupCount 3, a sum row blanks
                    // cell 0, spans cell 1, returns null for cell 2, and renders cell 3 normally.
                    if (isLabel || isSum) {
                        int cellPos = rowOptions.cellNum+1;
                        boolean beforeGroup = cellPos < groupPos;
                        boolean atGroup = cellPos == groupPos;
                        if (beforeGroup) {
                            td.innerHTML = "&nbsp;";
                            return td;
                        } else if (atGroup) {
                            setColSpan(rowOptions, td, false);
                        } else if (isLabel || rowOptions.cellNum < groupCount) {
                            return null;
                        }
                    } else {
                        // In an ordinary row of a group, the first cell is blanked and spans
                        // colSpan; any other cell with empty data returns null.
                        if (rowOptions.cellNum == 0) {
                            setColSpan(rowOptions, td, true);
                            return td;
                        } else if (rowOptions.data == null || rowOptions.data == "") {
                            return null;
                        }
                    }
                }
            }
        } else {
            rowOptions.visible = false;
        }

        column.rowHandler(rowOptions.row, rowOptions);
        column.columnHandler(td, rowOptions);

        // A link from the column comes first; the grid's own row link is used only when the column
        // gives none and linkInfo.useLinks is set.
        if (column.hasLink()) {
            String _link_ = column.createLink(rowOptions.rowData);
            if (_link_ == null && linkInfo.useLinks) {
                _link_ = createLink(rowOptions.rowData, td.rowNum);
            }
            if (_link_ != null) {
                td.appendChild(createLinkAnchor(_link_, rowOptions.data));
            }
        }

        return td;
    }

    public Element createSumRow(dwr.util.RowOptions rowOptions) {
        MVCTableRowElement row = Javascript.<MVCTableRowElement>htmlTableRow(rowOptions);
        row.rowNum = rowOptions.rowNum;
        String groupLabel = Javascript.<String>get(rowOptions.rowData, "groupLabel");
        // The group label is written into the row data at the property of the column at groupPos,
        // so that column's cell shows it.
        if (groupLabel != null) {
            int groupLabelPos = Options.getIntOption(rowOptions.rowData, "groupPos", 0);
            Javascript.setNestedBeanProperty(rowOptions.rowData, _columns[groupLabelPos].getProperty(), groupLabel);
        }
        row.appendClassName("report-group-sum");
        return row;
    }

    public Element createSumCell(dwr.util.RowOptions rowOptions) {
        MVCTableCellElement td = Javascript.<MVCTableCellElement>htmlTableCell(rowOptions);
        td.rowNum = rowOptions.rowNum;
        td.cellNum = rowOptions.cellNum;
        ColumnOperation column = _columns[rowOptions.cellNum];
        if (column.isVisible()) {
            int groupCount = Options.getIntOption(rowOptions.rowData, "groupCount", 0);
            int groupLabelPos = Options.getIntOption(rowOptions.rowData, "groupPos", 0);
            // The cell at groupPos spans colSpan; cells before it or with an index below
            // groupCount return null, and the rest are rendered normally.
            if (rowOptions.cellNum == groupLabelPos) {
                setColSpan(rowOptions, td, false);
            } else if (rowOptions.cellNum < groupLabelPos || rowOptions.cellNum < groupCount) {
                return null;
            }
        }

        column.columnHandler(td, rowOptions);

        if (useSumLinks && column.hasLink()) {
            String _link_ = column.createLink(rowOptions.rowData);
            if (_link_ == null && linkInfo.useLinks) {
                _link_ = createLink(rowOptions.rowData, td.rowNum);
            }
            if (_link_ != null) {
                td.appendChild(createLinkAnchor(_link_, rowOptions.data));
            }
        }

        return td;
    }

    private void setRowSpan(dwr.util.RowOptions options, MVCTableCellElement td) {
        int rowspan = Options.getIntOption(options.rowData, "rowSpan", 0);
        if (rowspan != 0) {
            td.rowSpan = rowspan;
        }
    }

    private void setColSpan(dwr.util.RowOptions options, MVCTableCellElement td, boolean clearCell) {
        // Nothing changes when the row has no colSpan option or it is 0.
        int colspan = Options.getIntOption(options.rowData, "colSpan", 0);
        if (colspan != 0) {
            td.colSpan = colspan;
            if (clearCell) {
                td.innerHTML = "&nbsp;";
            }
        }
    }

    protected String getColumnData(ColumnOperation column, Object row) {
        if (column.getProperty() != null) {
            // Nothing is shown for a column without a property; a null value or an empty displayed
            // text falls back to the column's null value.
            Object propertyValue = column.retrieveValue(row);
            if (propertyValue != null) {
                String colData = column.displayHandler(propertyValue);
                if (colData != null && colData != "") {
                    return colData;
                }
            }
            return column.getNullValue();
        }
        return null;
    }

    protected Element createLinkAnchor(final String url, String content) {
        Element anchor = Javascript.elem("a", new Object() {
            String href = url;
        });
        // The content is set as innerHTML, so the cell text keeps its markup inside the link.
        anchor.innerHTML = content;
        return anchor;
    }

    public void createDynaColumn(ColumnOptions colOptions, String tagName) {
        Tags.instance(tagName, this, colOptions);
    }

    public void clearDynaColumns() {
        // Removes the columns beyond those recorded in onLoad: with 5 original and 8 present,
        // indexes 5 to 7 go from the header, _columns and _defs.
        if (origColumns < _columns.length) {
            int removeCount = _columns.length - origColumns;
            for (int i=origColumns; i<_columns.length; i++) {
                _columns[i].getElement().remove();
            }
            Javascript.splice(_columns, origColumns, removeCount);
            Javascript.splice(_defs, origColumns, removeCount);
        }
    }

    @Override
    public void setData(Array _data) {
        super.setData(_data);
        setRows(_data);
    }

    @Override
    protected void createViewUI() {
        PopupManager.deregisterAll();
        setRows(data != null ? data : new Array());
    }

    @Override
    protected void createEditUI() {
        PopupManager.deregisterAll();
        setRows(data != null ? data : new Array());
    }

    protected void setRows(Array _data) {
        data = _data;
        // Rows are numbered from cacheOffset while rendering; afterwards rowNumOffset points past
        // the last row, where addData continues the numbering.
        rowNumOffset = cacheOffset;
        setHtmlRows(_data);
        rowNumOffset += data.length;

        if (resizableCols) {
            initColumnWidths();
        }
        if (useScroll) {
            updateFixedHead();
        }
        // The rows were rebuilt, so the act class is put back on the selected row if it is still
        // rendered.
        int rowNum = currentRow - cacheOffset;
        if (rowNum >= 0 && rowNum < tbody.rows.length) {
            Javascript.$(tbody.rows[rowNum]).addClassName("act");
        }
        fire("update:data");
    }

    @Override
    public final void addData(Array _data) {
        // New rows get their numbers from the rowNumOffset left by the previous render, which
        // already points past the last row.
        data = data.concat(_data);
        addHtmlRows(_data);
        rowNumOffset = cacheOffset + data.length;

        if (useScroll) {
            updateFixedHead();
        }
        fire("update:data");
    }

    protected void setHtmlRows(Array _data) {
        // Footer rows are cleared together with a full re-render; setSummary fills them again.
        if (tfoot != null) {
            dwr.util.removeAllRows(tfoot);
        }
        dwr.util.replaceHtmlRows(tbody, _data, _defs, new Object() {
            Function rowCreator = createTableRow.bind(this);
            Function cellCreator = createTableCell.bind(this);
            boolean escapeHtml = false;
        });
        // tbody is looked up again after replacement, so that the field refers to the element now
        // in the table.
        tbody = grid.down("tbody");
    }

    protected void addHtmlRows(Array _data) {
        dwr.util.addHtmlRows(tbody, _data, _defs, new Object() {
            Function rowCreator = createTableRow.bind(this);
            Function cellCreator = createTableCell.bind(this);
            boolean escapeHtml = false;
        });
    }

    private void appendData(Array _data, int remove) {
        // Drops the given number of rows from the head of both the data and the table before the
        // new rows follow.
        data = data.slice(remove).concat(_data);
        addHtmlRows(_data);
        rowNumOffset = cacheOffset + data.length;

        if (remove > 0) {
            dwr.util.removeHeadRows(tbody, remove);
        }

        if (useScroll) {
            updateFixedHead();
        }
        fire("update:data");
    }

    private void insertData(Array _data, int remove) {
        Array data = this.data;
        // A negative end index cuts that many rows from the tail; with remove 0 the whole old data
        // is kept behind the new rows.
        int i = remove > 0 ? -remove : this.data.length;
        this.data = _data.concat(data.slice(0, i));
        // New rows are numbered from the cacheOffset that renderPage has already lowered.
        rowNumOffset = cacheOffset;
        dwr.util.insertHtmlRows(tbody, _data, _defs, new Object() {
            Function rowCreator = createTableRow.bind(this);
            Function cellCreator = createTableCell.bind(this);
            boolean escapeHtml = false;
        });
        rowNumOffset = cacheOffset + this.data.length;

        if (remove > 0) {
            dwr.util.removeTailRows(tbody, remove);
        }

        if (useScroll) {
            updateFixedHead();
        }
        fire("update:data");
    }

    @Override
    public void setSummary(Array _data) {
        // A null or empty summary leaves the footer as it is.
        if (_data != null && _data.length > 0) {
            dwr.util.removeAllRows(tfoot);
            dwr.util.addRows(tfoot, _data, _defs, new Object() {
                Function rowCreator = createSumRow.bind(this);
                Function cellCreator = createSumCell.bind(this);
                boolean escapeHtml = false;
            });
            if (useScroll) {
                updateFixedHead();
            }
        }
    }

    @Override
    public String getSortColumn() {
        return selectedCol != null ? selectedCol.getProperty() : null;
    }

    @Override
    public String getSortDirection() {
        return selectedCol != null ? selectedCol.getDirection() : null;
    }

    @Override
    public int getPageNumber() {
        return pageInfo != null ? pageInfo.page : -1;
    }

    @Override
    public String tagName() {
        return "grid";
    }

    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);

        // The page's selected filter is passed to the client as filterName.
        String filterName = ctx.getPageMetadata().getGridInfo().getSelectedFilter();
        if (filterName != null) {
            TagUtils.addAttribute(ctx.getOutput(), "filterName", filterName);
        }

        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "tableClass");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "resizable", "resizableCols", Boolean.class);

        boolean hasNotFilter = StringUtils.isEmpty(ctx.getPageMetadata().getGridInfo().getSelectedFilter());

        // The simple preset turns off navigation, selection on highlight, auto selection, the
        // scrollbar, clicks, followLink and enterOnClick, each only when the tag does not set it.
        if (TagUtils.hasOptionEnabled(tag, "simple")) {
            TagUtils.addAttributeIfNotPresent(ctx.getOutput(), tag, "navigation", "useNavigation", Boolean.FALSE);
            TagUtils.addAttributeIfNotPresent(ctx.getOutput(), tag, "selection", "selectOnHighlight", Boolean.FALSE);
            TagUtils.addAttributeIfNotPresent(ctx.getOutput(), tag, "selectFirst", "autoSelect", Boolean.FALSE);
            TagUtils.addAttributeIfNotPresent(ctx.getOutput(), tag, "scrollbar", "useScroll", Boolean.FALSE);
            TagUtils.addAttributeIfNotPresent(ctx.getOutput(), tag, "clickable", "useClick", Boolean.FALSE);
            TagUtils.addAttributeIfNotPresent(ctx.getOutput(), tag, "followLink", Boolean.FALSE);
            TagUtils.addAttributeIfNotPresent(ctx.getOutput(), tag, "enterOnClick", Boolean.FALSE);
        } else if (TagUtils.hasOptionEnabled(tag, "report")) {
            TagUtils.addAttributeIfNotPresent(ctx.getOutput(), tag, "navigation", "useNavigation", Boolean.FALSE);
            TagUtils.addAttributeIfNotPresent(ctx.getOutput(), tag, "selection", "selectOnHighlight", Boolean.FALSE);
            TagUtils.addAttributeIfNotPresent(ctx.getOutput(), tag, "selectFirst", "autoSelect", Boolean.FALSE);
            TagUtils.addAttributeIfNotPresent(ctx.getOutput(), tag, "scrollbar", "useScroll", Boolean.FALSE);
            TagUtils.addAttributeIfNotPresent(ctx.getOutput(), tag, "clickable", "useClick", Boolean.FALSE);
            if (hasNotFilter) {
                TagUtils.addAttributeIfNotPresent(ctx.getOutput(), tag, "loadList", Boolean.FALSE);
            }
            TagUtils.addAttributeIfNotPresent(ctx.getOutput(), tag, "stripped", "useEvenOdd", Boolean.FALSE);
            TagUtils.addAttributeIfNotPresent(ctx.getOutput(), tag, "border", "useBorder", Boolean.FALSE);
            TagUtils.addAttributeIfNotPresent(ctx.getOutput(), tag, "tableClass", "grid-table table report");
        }
        // Explicit tag attributes are written under their client option names, so that scrollbar
        // becomes useScroll and selectFirst becomes autoSelect.
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "navigation", "useNavigation", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "clickable", "useClick", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "followLink", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "enterOnClick", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "selectOnHighlight", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "selection", "selectOnHighlight", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "autoSelect", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "selectFirst", "autoSelect", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "scrollbar", "useScroll", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "stripped", "useEvenOdd", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "border", "useBorder", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "condensed", "useCondensed", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "group", "useGroup", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "useSumLinks", Boolean.class);
        // The loadList attribute is passed on only when no filter is selected.
        if (hasNotFilter) {
            TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "loadList", "loadList", Boolean.class);
        }

        // The link attributes are grouped under a linkInfo object, and each tag name is mapped to
        // the property it fills, such as linkModule to module.
        TagUtils.startComplexAttribute(ctx.getOutput(), "linkInfo");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "useLinks", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "dynamicLink", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkHost", "host");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkContext", "context");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkNamespace", "namespace");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkModule", "module");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkLayout", "layout");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkParam", "param");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkProperty", "property");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkParamNames", "paramNames", String[].class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "linkParamValues", "paramValues", String[].class);
        TagUtils.finishComplexAttribute(ctx.getOutput());

        if ("entry-table".equals(tag.parent().name())) {
            TagUtils.addAttribute(ctx.getOutput(), "inner", Boolean.TRUE);
        }
        // A grid inside a multi-grid gets a dataset named by its dataset attribute, or else
        // "grid-" plus its position among the sibling grids.
        if ("multi-grid".equals(tag.parent().name())) {
            TagUtils.addAttribute(ctx.getOutput(), "dataset", tag.attributeValue("dataset", tagName() + "-" + position(tag)));
        }
    }

    @Override
    protected String createComponentId(TagContext ctx, TagInfo tag) {
        // The id comes from the id attribute first. Otherwise a multi-grid child uses its dataset
        // or "grid-N", an entry-table child uses the parent's property plus "-grid", and any other
        // grid uses its module or "grid".
        if ("multi-grid".equals(tag.parent().name())) {
            return tag.attributeValue("id", tag.attributeValue("dataset", tagName() + "-" + position(tag)));
        } else if ("entry-table".equals(tag.parent().name())) {
            return tag.attributeValue("id", tag.parent().attributeValue("property") + "-" + "grid");
        } else {
            return tag.attributeValue("id", tag.attributeValue("module", tagName()));
        }
    }

    private int position(TagInfo tag) {
        // Counts the grid tags that come before this one under the same parent: for children grid,
        // chart, grid, the second grid gets position 1.
        int pos = 0;
        for (TagInfo t : tag.parent().children()) {
            if (t == tag) {
                break;
            }
            if (tagName().equals(t.name())) {
                pos++;
            }
        }
        return pos;
    }
}
