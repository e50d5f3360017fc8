/*
 * Builds test fixtures for the page and view components. Some helpers append page, form, grid and
 * view elements to the document, and others build real FormPage, GridPage, FormView and BasePage
 * objects over stub contexts. The rest supply do-nothing versions of the component, view, field,
 * filter and action interfaces. The page builders append the page's div first and then construct
 * and init the page, so an element with the expected id is in the document before the page exists.
 * The stub contexts call each handler at once, inside the request method, so code under test
 * carries on without any server round trip.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.components.page.BasePage;
import cz.drabevex.mvc.components.page.FormPage;
import cz.drabevex.mvc.components.page.GridPage;
import cz.drabevex.mvc.components.view.FormView;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ActionOperation;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.ColumnOperation;
import cz.drabevex.mvc.js.api.ComponentOperation;
import cz.drabevex.mvc.js.api.ElementOperation;
import cz.drabevex.mvc.js.api.FilterOperation;
import cz.drabevex.mvc.js.api.FormFieldOperation;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.GridPageOperation;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.ViewOperation;
import cz.drabevex.mvc.js.api.options.FormViewOptions;
import cz.drabevex.mvc.js.api.options.PageOptions;
import cz.drabevex.mvc.js.context.BeanContext;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.context.JSPageInfo;
import cz.drabevex.mvc.js.context.ListContext;
import cz.drabevex.mvc.js.context.PageContext;
import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Function;

public class Tests {

    /**
     * Static Function slot that shares its name with the trueFunc() method below; Java keeps field
     * and method names apart, so both can exist side by side.
     */
    public static Function trueFunc;

    /**
     * Counterpart slot to trueFunc, named like the falseFunc() method.
     */
    public static Function falseFunc;

    /**
     * Predicate that returns true whatever the state, for callbacks that must always pass.
     */
    public static boolean trueFunc() {
        return true;
    }

    /**
     * Predicate that returns false whatever the state, the counterpart of trueFunc().
     */
    public static boolean falseFunc() {
        return false;
    }

    /**
     * Appends the div "f-page-" + formName to the content container, then builds a FormPage on a
     * fresh dummy bean context and runs init. For formName "order" the div gets the id
     * "f-page-order". The element is not kept here, and every call appends a new div, so two calls
     * with the same name leave two elements with the same id.
     */
    public static FormPage createFormPage(String formName) {
        createFormPageElement(formName);
        FormPage formPage = new FormPage(dummyBeanContext(), formName);
        // Init runs only after the page div has been appended, so the element is already in the
        // document while the page initialises.
        formPage.init();
        return formPage;
    }

    /**
     * The id prefix "f-page-" matches the one createFormPage relies on, and the returned div can
     * be passed as the parent to createFormElement.
     */
    public static Element createFormPageElement(String formName) {
        Element pageElt = ComponentUtils.newDiv("f-page-" + formName, null);
        // The div is added under whatever Javascript.$("content") returns, so the test document
        // must contain a container with that id.
        Javascript.$("content").appendChild(pageElt);
        return pageElt;
    }

    /**
     * Grid-page version of createFormPageElement, with the prefix "g-page-" in place of "f-page-";
     * despite the parameter name, the value is used as a grid name, so "users" gives
     * "g-page-users".
     */
    public static Element createGridPageElement(String formName) {
        Element pageElt = ComponentUtils.newDiv("g-page-" + formName, null);
        Javascript.$("content").appendChild(pageElt);
        return pageElt;
    }

    /**
     * Builds a form node with the id "f-" + formName, for example "f-order", and adds it under the
     * given parent rather than the content container. This lets a caller nest it inside a page
     * div.
     */
    public static Element createFormElement(String formName, Element parent) {
        Element formElt = ComponentUtils.newNode("form", "f-" + formName, null);
        parent.appendChild(formElt);
        return formElt;
    }

    /**
     * Grid version of createFormPage: it appends the "g-page-" div first, then builds a GridPage
     * on a fresh dummy list context and runs init on it.
     */
    public static GridPage createGridPage(String gridName) {
        createGridPageElement(gridName);
        GridPage gridPage = new GridPage(dummyListContext(), gridName);
        gridPage.init();
        return gridPage;
    }

    /**
     * Builds a table node with the id "g-" + gridName under the given parent; for "users" that is
     * "g-users".
     */
    public static Element createGridElement(String gridName, Element parent) {
        Element gridElt = ComponentUtils.newNode("table", "g-" + gridName, null);
        parent.appendChild(gridElt);
        return gridElt;
    }

    /**
     * Builds a span with the id "v-" + prop under the parent; the property "name" gives "v-name".
     */
    public static Element createViewElement(String prop, Element parent) {
        Element viewElt = ComponentUtils.newNode("span", "v-" + prop, null);
        parent.appendChild(viewElt);
        return viewElt;
    }

    /**
     * Builds a complete form page through createFormPage and wraps it in a real FormView, which is
     * initialised before it is returned. No "f-" form element is created here, so a test that
     * needs one must add it with createFormElement.
     */
    public static FormViewOperation createFormView(String formName) {
        FormPage page = createFormPage(formName);
        // The empty anonymous body gives a FormViewOptions instance that overrides nothing.
        FormView view = new FormView(page, new FormViewOptions() {
        });
        view.init();
        return view;
    }

    /**
     * Builds a BasePage on the dummy page context and gives it a new div as its "element". The div
     * is never added to the document and init is not called on the page. The type parameter V only
     * sets the view type of the returned PageOperation for the caller.
     */
    public static <V extends ViewOperation, Opt extends PageOptions> PageOperation<PageOperation, V> createPageOperation(String module) {
        BasePage page = new BasePage(dummyPageContext(), module);
        Element elt = Javascript.elem("div");
        // The id follows the pattern "page-" + module, so module "crm" gives "page-crm"; the div
        // also gets the class "panel".
        elt.id = "page-" + module;
        elt.appendClassName("panel");
        // The div is stored on the page under the property name "element" instead of being
        // appended anywhere, so a document lookup by its id will not find it.
        Javascript.put(page, "element", elt);
        return page;
    }

    /**
     * Minimal ComponentOperation whose only real answer is getPage, which returns the page it was
     * given. Events, child components and options are all discarded or answered with false or
     * null.
     */
    public static <PG extends PageOperation> ComponentOperation<PG> createBaseOperation(PG page) {
        return new ComponentOperation<PG>() {

            // Handlers are not stored, so a later fire call never reaches them and registered
            // stays false.
            public void register(String eventName, Function handler) {
            }

            public void unregister(String eventName, Function handler) {
            }

            public PG getPage() {
                return page;
            }

            // Returns the same object so that chained calls such as
            // createBaseOperation(p).init().getPage() still work.
            public ComponentOperation init() {
                return this;
            }

            public void addComponent(ElementOperation component) {
            }

            public void fire(String eventName, Object... eventData) {
            }

            public boolean registered(String eventName) {
                return false;
            }

            public boolean hasOwnProperty(String property) {
                return false;
            }

            // Options are never kept, so getOptions gives null even right after setOptions.
            public <Opt extends Object> Opt getOptions() {
                return null;
            }

            public <Opt extends Object> void setOptions(Opt opts) {
            }

        };
    }

    /**
     * Form-view stub bound to the given page and form element. It reports itself visible and
     * enabled but neither read-only nor read-write, and it has no data. Its focus methods return
     * false, and every mutator does nothing.
     */
    public static FormViewOperation createDummyFormView(BeanPageOperation page, Element formElt) {
        return new FormViewOperation() {

            public BeanPageOperation getPage() {
                return page;
            }

            public boolean focusElement(ViewOperation view) {
                return false;
            }

            public boolean focus() {
                return false;
            }

            // Returns the element passed to createDummyFormView unchanged, so tests control what
            // the view points at.
            public Element getElement() {
                return formElt;
            }

            public void show() {
            }

            public void hide() {
            }

            // Visible and enabled are both reported true while show, hide, enable and disable do
            // nothing, so these answers never change.
            public boolean isVisible() {
                return true;
            }

            public void enable() {
            }

            public void disable() {
            }

            public boolean isEnabled() {
                return true;
            }

            public ComponentOperation init() {
                return this;
            }

            public void register(String eventName, Function handler) {
            }

            public void unregister(String eventName, Function handler) {
            }

            public boolean registered(String eventName) {
                return false;
            }

            public void update(String type) {
            }

            public void onCond(String type, Function cb) {
            }

            public void offCond(String type, Function cb) {
            }

            public void addViewElement(ViewOperation view) {
            }

            public boolean focusNext(ViewOperation view) {
                return false;
            }

            // The data is discarded, so hasData stays false even after setData.
            public void setData(Object data) {
            }

            public boolean hasData() {
                return false;
            }

            public boolean isReadOnly() {
                return false;
            }

            public boolean isReadWrite() {
                return false;
            }

            // lastTabIndex is ignored, and both tab-index methods answer -1 whatever came before.
            public int initTabIndex(int lastTabIndex) {
                return -1;
            }

            public int getTabIndex() {
                return -1;
            }

            public void setProperty(String property, Object val) {
            }

            // Nothing is stored by setProperty or setPropertyValue, so reading any property back
            // yields null.
            public <T> T getProperty(String property) {
                return null;
            }

            public void setPropertyValue(String property, Object val) {
            }

            public void edit() {
            }

            public void view() {
            }

            public void activate() {
            }

            public void suspend() {
            }

            public boolean isActive() {
                return false;
            }

            public void addComponent(ElementOperation component) {
            }

            public void fire(String eventName, Object... eventData) {
            }

            public void flush() {
            }

            public boolean hasOwnProperty(String property) {
                return false;
            }

            // An empty string is returned for every property rather than null, so callers can use
            // the result as a String without a null check.
            public String matchingValue(String property) {
                return "";
            }

            public void resetChanged() {
            }

            public void updateData() {
            }

            public Object getOptions() {
                return null;
            }

            public void setOptions(Object opts) {
            }

        };
    }

    /**
     * Unlike the form view stub, this grid reports itself hidden and disabled; its element is the
     * gridElt passed in.
     */
    public static GridViewOperation<Array, GridPageOperation> createDummyGrid(GridPageOperation page, Element gridElt) {
        // Like the form-view stub, every mutator and every event method does nothing, and getPage
        // and getElement return the arguments given.
        return new GridViewOperation<Array, GridPageOperation>() {

            public void selectColumn(ColumnOperation column) {
            }

            public GridPageOperation getPage() {
                return page;
            }

            public ComponentOperation init() {
                return this;
            }

            public void register(String eventName, Function handler) {
            }

            public void unregister(String eventName, Function handler) {
            }

            // Rows passed to setData, addData or setSummary are dropped, so hasData stays false
            // and there is never a row to select or update.
            public void setData(Array data) {
            }

            public boolean hasData() {
                return false;
            }

            public boolean isReadOnly() {
                return false;
            }

            public boolean isReadWrite() {
                return false;
            }

            public Element getElement() {
                return gridElt;
            }

            public void show() {
            }

            public void hide() {
            }

            public boolean isVisible() {
                return false;
            }

            public void enable() {
            }

            public void disable() {
            }

            public boolean isEnabled() {
                return false;
            }

            public void update(String type) {
            }

            public void onCond(String type, Function cb) {
            }

            public void offCond(String type, Function cb) {
            }

            public int initTabIndex(int lastTabIndex) {
                return -1;
            }

            public int getTabIndex() {
                return -1;
            }

            public boolean focus() {
                return false;
            }

            // Row operations such as selectRow, highlightRow, enterRow, updateRow and deleteRow
            // take any index, negative ones included, and do nothing.
            public void selectRow(int row) {
            }

            public void addData(Array data) {
            }

            public void setSummary(Array data) {
            }

            public void edit() {
            }

            public void view() {
            }

            public void activate() {
            }

            public void suspend() {
            }

            public boolean isActive() {
                return false;
            }

            public void addComponent(ElementOperation component) {
            }

            // Sort column and sort direction are both null, so code that reads the grid's sort
            // state here must accept null.
            public String getSortColumn() {
                return null;
            }

            public String getSortDirection() {
                return null;
            }

            public void setPageInfo(JSPageInfo pgInfo) {
            }

            // No link is built for any row, so createLink returns null whatever rowData and rowNum
            // are.
            public String createLink(Object rowData, int rowNum) {
                return null;
            }

            // Page number is fixed at 0, and setPageInfo drops the JSPageInfo it receives.
            public int getPageNumber() {
                return 0;
            }

            public void highlightRow(int row) {
            }

            public void fire(String eventName, Object... eventData) {
            }

            public boolean registered(String eventName) {
                return false;
            }

            public void updateRow(int rowNum, Object row) {
            }

            public void deleteRow(int rowNum) {
            }

            public boolean hasOwnProperty(String property) {
                return false;
            }

            public void enterRow(int row) {
            }

            public void addViewElement(ViewOperation view) {
            }

            public boolean focusElement(ViewOperation view) {
                return false;
            }

            public boolean focusNext(ViewOperation view) {
                return false;
            }

            public String matchingValue(String property) {
                return "";
            }

            public void resetChanged() {
            }

            public void updateData() {
            }

            public <Opt> Opt getOptions() {
                return null;
            }

            public <Opt> void setOptions(Opt opts) {
            }

        };
    }

    /**
     * List-context stub that calls every handler at once, on the calling thread, before the method
     * returns. init, invokeAction, invokeFilter, both enum-label lookups, deleteFilter and
     * saveFilter call the handler with no arguments. The loading, filtering, paging and
     * row-deletion methods call it with null and a new empty Object array. autocomplete returns an
     * empty array whatever the query is.
     */
    public static ListContext dummyListContext() {
        return new ListContext() {

            public void init(Function handler) {
                handler.call();
            }

            public void invokeAction(String actionName, Object[] params, Function handler) {
                handler.call();
            }

            public void invokeFilter(String filterName, String[] params, Function handler) {
                handler.call();
            }

            public void getEnumLabels(String property, Function handler) {
                handler.call();
            }

            public void getFilteredEnumLabels(String property, String filter, Function handler) {
                handler.call();
            }

            public String[] autocomplete(String query, Object options) {
                return new String[]{};
            }

            public void loadList(Function handler) {
                // Same pattern as the other loading methods: null first, then a freshly made empty
                // Object array, so no state carries over between calls.
                handler.call(null, new Object[0]);
            }

            public void loadNextPage(Function handler) {
                handler.call(null, new Object[0]);
            }

            public void loadPageSummary(Function handler) {
                handler.call(null, new Object[0]);
            }

            public void loadPageInfo(Function handler) {
                // The only method here that hands over a typed value: a newly constructed
                // JSPageInfo, left in its default state.
                handler.call(null, new JSPageInfo());
            }

            public void filterList(String keyword, String[] properties, Function handler) {
                handler.call(null, new Object[0]);
            }

            public void submitFilter(Function handler) {
                handler.call(null, new Object[0]);
            }

            public void cancelFilter(Function handler) {
                handler.call(null, new Object[0]);
            }

            public void suspendFilter(boolean suspend, Function handler) {
                // The suspend flag is ignored; suspending and resuming both answer with the same
                // empty array.
                handler.call(null, new Object[0]);
            }

            public void loadFilter(Object filterId, Function handler) {
                handler.call(null, new Object[0]);
            }

            public void deleteFilter(Object filterId, Function handler) {
                handler.call();
            }

            public void deleteRow(int rowNum, Function handler) {
                handler.call(null, new Object[0]);
            }

            public void filterPage(int page, Function handler) {
                handler.call(null, new Object[0]);
            }

            public void loadPage(int page, Function handler) {
                handler.call(null, new Object[0]);
            }

            public void filterColumn(String column, String direction, Function handler) {
                handler.call(null, new Object[0]);
            }

            public void saveFilter(Object filterName, Function handler) {
                handler.call();
            }

        };
    }

    /**
     * Bean-context stub that echoes its request arguments back to the handler right away. For
     * example, setProperty("x", 5, h) calls h.call(null, "x", 5), and loadBean(7, h) calls
     * h.call(null, 7). Navigation and lifecycle calls (next, previous, create, save, copy, delete)
     * and init call the handler with no arguments.
     */
    public static BeanContext dummyBeanContext() {
        return new BeanContext() {

            @Override
            public void init(Function handler) {
                handler.call();
            }

            @Override
            public void invokeAction(String actionName, Object[] params, Function handler) {
                // The params array is passed on as one argument after actionName, not spread out
                // into separate arguments.
                handler.call(null, actionName, params);
            }

            @Override
            public void invokeFilter(String filterName, String[] params, Function handler) {
                handler.call(null, filterName, params);
            }

            @Override
            public void getEnumLabels(String property, Function handler) {
                handler.call(null, property);
            }

            @Override
            public void getFilteredEnumLabels(String property, String filter, Function handler) {
                handler.call(null, property, filter);
            }

            @Override
            public String[] autocomplete(String query, Object options) {
                return new String[0];
            }

            @Override
            public void loadBean(Object id, Function handler) {
                handler.call(null, id);
            }

            @Override
            public void loadNextBean(Function handler) {
                handler.call();
            }

            @Override
            public void loadPrevBean(Function handler) {
                handler.call();
            }

            @Override
            public void createBean(Function handler) {
                handler.call();
            }

            @Override
            public void saveBean(String name, Function handler) {
                // The name argument is dropped; the handler is called with no arguments, as for
                // the other lifecycle calls.
                handler.call();
            }

            @Override
            public void copyBean(Function handler) {
                handler.call();
            }

            @Override
            public void deleteBean(Function handler) {
                handler.call();
            }

            @Override
            public void getProperty(String property, Function handler) {
                handler.call(null, property);
            }

            @Override
            public void setProperty(String property, Object value, Function handler) {
                handler.call(null, property, value);
            }

            @Override
            public void setEnumListProperty(String property, Object value, Function handler) {
                handler.call(null, property, value);
            }

            @Override
            public void addEntryRow(String property, Function handler) {
                handler.call(null, property);
            }

            @Override
            public void addEntryTableRow(String property, int rowNum, Function handler) {
                // The row number follows the property name as the second argument, so
                // addEntryTableRow("items", 2, h) calls h.call(null, "items", 2).
                handler.call(null, property, rowNum);
            }

            @Override
            public void addBeanTableRow(String property, String module, Integer id, Function handler) {
                // The module and id come after the property in the order they were received; a
                // null id is passed through as null.
                handler.call(null, property, module, id);
            }

            @Override
            public void addEnumEntryRow(String property, Object value, Function handler) {
                handler.call(null, property, value);
            }

            @Override
            public void populateEntryTableRow(String property, int rowNum, Function handler) {
                handler.call(null, property, rowNum);
            }

            @Override
            public void clearEntryTableForm(String property, Function handler) {
                handler.call(null, property);
            }

            @Override
            public void deleteEntryRow(String property, Object index, Function handler) {
                handler.call(null, property, index);
            }

            @Override
            public void setRender(int render, Function handler) {
                // Only the render value is echoed back; no other state is set.
                handler.call(null, render);
            }

            @Override
            public void uploadFile(String property, Object file, Function handler) {
                handler.call(null, property, file);
            }

            @Override
            public void getUploadInfo(String property, Function handler) {
                handler.call(null, property);
            }

            @Override
            public void cancelUpload(String property, Function handler) {
                handler.call(null, property);
            }

        };
    }

    /**
     * Page-context stub with just the six base operations. Every handler is called at once with no
     * arguments, whatever the request was, and autocomplete returns an empty array.
     */
    public static PageContext dummyPageContext() {
        return new PageContext() {

            public void init(Function handler) {
                handler.call();
            }

            public void invokeAction(String actionName, Object[] params, Function handler) {
                handler.call();
            }

            public void invokeFilter(String filterName, String[] params, Function handler) {
                handler.call();
            }

            public void getEnumLabels(String property, Function handler) {
                handler.call();
            }

            public void getFilteredEnumLabels(String property, String filter, Function handler) {
                handler.call();
            }

            public String[] autocomplete(String query, Object options) {
                return new String[]{};
            }

        };
    }

    /**
     * Single shared field stub. Its methods read and write no state, so every call gives the same
     * answer whichever test used it before. It has no element, page or property name (all null),
     * and it reports itself enabled but not visible.
     */
    public static final FormFieldOperation DUMMY_FIELD = new FormFieldOperation() {

        public void setData(Object value) {
        }

        public boolean hasData() {
            return false;
        }

        public Element getElement() {
            return null;
        }

        public boolean focus() {
            return false;
        }

        public void edit() {
        }

        public void view() {
        }

        public boolean isReadOnly() {
            return false;
        }

        public boolean isReadWrite() {
            return false;
        }

        public void activate() {
        }

        public void suspend() {
        }

        public boolean isActive() {
            return false;
        }

        public String getPropertyName() {
            return null;
        }

        public int initTabIndex(int lastTabIndex) {
            return -1;
        }

        public int getTabIndex() {
            return -1;
        }

        public boolean isEnabled() {
            return true;
        }

        public void show() {
        }

        public void hide() {
        }

        public boolean isVisible() {
            return false;
        }

        public void enable() {
        }

        public void disable() {
        }

        public PageOperation getPage() {
            return null;
        }

        // Unlike most stubs in this class, init returns null instead of this, so a chained call
        // after init() on this field has no object to act on.
        public ComponentOperation init() {
            return null;
        }

        public void register(String eventName, Function handler) {
        }

        public void unregister(String eventName, Function handler) {
        }

        public void update(String type) {
        }

        public void onCond(String type, Function cb) {
        }

        public void offCond(String type, Function cb) {
        }

        public void addComponent(ElementOperation elt) {
        }

        public void fire(String eventName, Object... eventData) {
        }

        public boolean registered(String eventName) {
            return false;
        }

        public void flush() {
        }

        public void addMessage(Element msg) {
        }

        public void removeMessage() {
        }

        public boolean hasOwnProperty(String property) {
            return false;
        }

        public void setLabels(Object[] labels) {
        }

        public void setValue(Object val) {
        }

        public void resetChanged() {
        }

        // An empty string for any property, matching the other stubs' matchingValue.
        public String matchingValue(String property) {
            return "";
        }

        public void updateData() {
        }

        public Object getOptions() {
            return null;
        }

        public void setOptions(Object opts) {
        }

    };

    /**
     * Shared filter stub that reports itself neither visible nor enabled. execute does nothing and
     * executeAction returns false. It has no element or grid page, but init returns this, so
     * chained calls stay on the stub.
     */
    public static final FilterOperation DUMMY_FILTER = new FilterOperation() {

        public void setValue(Object value) {
        }

        public void setLabels(EnumLabelBean[] lbls) {
        }

        public void execute() {
        }

        public boolean focus() {
            return false;
        }

        public boolean executeAction() {
            return false;
        }

        public Element getElement() {
            return null;
        }

        public void enable() {
        }

        public void disable() {
        }

        public boolean isVisible() {
            return false;
        }

        public void show() {
        }

        public void hide() {
        }

        public boolean isEnabled() {
            return false;
        }

        public GridPageOperation getPage() {
            return null;
        }

        public ComponentOperation init() {
            return this;
        }

        public void register(String eventName, Function handler) {
        }

        public void unregister(String eventName, Function handler) {
        }

        public boolean registered(String eventName) {
            return false;
        }

        public void update(String type) {
        }

        public void onCond(String type, Function cb) {
        }

        public void offCond(String type, Function cb) {
        }

        public int initTabIndex(int lastTabIndex) {
            return -1;
        }

        public int getTabIndex() {
            return -1;
        }

        public void edit() {
        }

        public void view() {
        }

        public boolean isReadOnly() {
            return false;
        }

        public boolean isReadWrite() {
            return false;
        }

        public void activate() {
        }

        public void suspend() {
        }

        public boolean isActive() {
            return false;
        }

        public void addComponent(ElementOperation elt) {
        }

        public void setLabels(Object[] labels) {
        }

        public void fire(String eventName, Object... eventData) {
        }

        public boolean hasOwnProperty(String property) {
            return false;
        }

        public String matchingValue(String property) {
            return "";
        }

        public Object getOptions() {
            return null;
        }

        public void setOptions(Object opts) {
        }

    };

    /**
     * Shared action stub that reports itself visible and enabled, unlike the filter stub. execute
     * does nothing, executeAction returns false, and it has no element or page.
     */
    public static final ActionOperation DUMMY_ACTION = new ActionOperation() {

        public Element getElement() {
            return null;
        }

        public void execute() {
        }

        public boolean focus() {
            return false;
        }

        public boolean executeAction() {
            return false;
        }

        public void enable() {
        }

        public void disable() {
        }

        public boolean isVisible() {
            return true;
        }

        public void show() {
        }

        public void hide() {
        }

        public boolean isEnabled() {
            return true;
        }

        public PageOperation getPage() {
            return null;
        }

        // Returns this, so init can be chained on the action stub.
        public ComponentOperation init() {
            return this;
        }

        public void register(String eventName, Function handler) {
        }

        public void unregister(String eventName, Function handler) {
        }

        public void update(String type) {
        }

        public void onCond(String type, Function cb) {
        }

        public void offCond(String type, Function cb) {
        }

        public int initTabIndex(int lastTabIndex) {
            return -1;
        }

        public int getTabIndex() {
            return -1;
        }

        public void edit() {
        }

        public void view() {
        }

        public void activate() {
        }

        public void suspend() {
        }

        public boolean isActive() {
            return false;
        }

        public boolean isReadOnly() {
            return false;
        }

        public boolean isReadWrite() {
            return false;
        }

        public void addComponent(ElementOperation elt) {
        }

        public void setLabels(Object[] labels) {
        }

        public void fire(String eventName, Object... eventData) {
        }

        public boolean registered(String eventName) {
            return false;
        }

        public boolean hasOwnProperty(String property) {
            return false;
        }

        public String matchingValue(String property) {
            return "";
        }

        public Object getOptions() {
            return null;
        }

        public void setOptions(Object opts) {
        }

    };

    /**
     * Barest shared stub, a raw ComponentOperation with no type argument. Events and options are
     * dropped, and getPage and init both return null.
     */
    public static final ComponentOperation DUMMY_COMPONENT = new ComponentOperation() {

        public void fire(String eventName, Object... eventData) {
        }

        public void register(String eventName, Function handler) {
        }

        public void unregister(String eventName, Function handler) {
        }

        public boolean registered(String eventName) {
            return false;
        }

        public boolean hasOwnProperty(String property) {
            return false;
        }

        public PageOperation getPage() {
            return null;
        }

        // Returns null, like DUMMY_FIELD, so code that chains on init() must not be given this
        // stub.
        public ComponentOperation init() {
            return null;
        }

        public void addComponent(ElementOperation component) {
        }

        public Object getOptions() {
            return null;
        }

        public void setOptions(Object opts) {
        }

    };

}
