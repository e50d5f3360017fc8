/*
 * Serves a paged, filtered bean list to the browser over DWR. create and init read paging and sort
 * parameters from the request. The filter-changing calls each end in loadList, which fills an
 * example bean from the current filter and asks the bean service for one cached window of rows.
 * Two filters are kept: filter, the one in use, and defaultFilter, which submitFilter restores
 * when there is no template; search and sort changes are written to both. Whenever filter is
 * replaced it is stored in the filter repository under the session key, while named filters are
 * saved through filterService. create must run first, since it may be the only place the
 * repository gets set.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.bean.core.ExampleBean;
import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.dwr.context.DwrListFilterRepository;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.filters.ExampleListFilter;
import cz.drabevex.mvc.filters.SimpleListFilter;
import cz.drabevex.mvc.interfaces.Action;
import cz.drabevex.mvc.interfaces.BeanFilter;
import cz.drabevex.mvc.interfaces.BeanService;
import cz.drabevex.mvc.interfaces.Component;
import cz.drabevex.mvc.interfaces.FilterService;
import cz.drabevex.mvc.interfaces.ListFilterRepository;
import cz.drabevex.mvc.servlet.RequestUtils;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.ColumnUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;
import org.directwebremoting.annotations.RemoteMethod;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * List context serves filtered lists.
 */
public class ListContext<B extends SimpleBean, BE extends ExampleBean> extends BaseListContext<B, BeanService<B, BE>> {
    // Log
    private static final Logger log = LoggerFactory.getLogger(ListContext.class);

    /**
     * The filter in use, which loadList copies into each example bean. useNewFilter and
     * useDefaultFilter replace the object, so components bound by initFilters keep the old one
     * until initFilters runs again.
     */
    protected ExampleListFilter<BE> filter = new ExampleListFilter<BE>();
    /**
     * Maps a property to one or more comma-separated column names for ORDER BY, each optionally
     * ending in asc or desc; unmapped properties fall back to ColumnUtils.
     */
    protected Map<String, String> columnMapping = Collections.emptyMap();
    /**
     * Maps a search property to comma-separated properties, which filterList expands into a list
     * and setSearchProperty stores whole.
     */
    protected Map<String, String> searchMapping = Collections.emptyMap();
    /**
     * Starts as the same object as filter, so changes to one show in the other until setFilter,
     * setDefaultFilter or useDefaultFilter separates them.
     */
    private ExampleListFilter<BE> defaultFilter = filter;
    protected FilterService<ExampleListFilter<BE>> filterService;
    protected ListFilterRepository filterRepository;
    private boolean showSuccessMessages = true;

    //---------------------------------------------
    // Context
    //---------------------------------------------

    public void create(HttpServletRequest request, String pageName) {
        // The filter must be loaded or saved before updatePaging writes the request's sort into
        // it; otherwise useNewFilter would replace it afterwards and drop that sort.
        super.create(request, pageName);
        createFilter(request);
        updatePaging();
    }

    //---------------------------------------------
    // Dwr
    //---------------------------------------------

    private void updatePaging() {
        try {
            // read paging & sort parameters from request
            String module = getModule();
            // A missing page parameter gives 0, and only a positive page moves the cache window;
            // the loop below widens or slides the window until the page falls inside it.
            int page = RequestUtils.getIntParam(requestParameters, module + "_page", 0);
            if (page > 0) {
                pageInfo.page = page;
                // Example: cacheOffset 0, cacheSize 3, cacheLimit 5 and page 4 grow cacheSize to 5
                // and stop. For page 7, which lies past the limit, cacheOffset advances by step()
                // until the page lies inside the window.
                while (page - pageInfo.cacheOffset >= pageInfo.cacheSize) {
                    if (page - pageInfo.cacheOffset >= pageInfo.cacheLimit) {
                        pageInfo.cacheOffset += pageInfo.step();
                    } else {
                        pageInfo.cacheSize = pageInfo.cacheLimit;
                    }
                }
            }
            // Row and sort come from parameters prefixed with the module name, so module list
            // reads list_row, list_column and list_direction.
            pageInfo.row = RequestUtils.getIntParam(requestParameters, module + "_row", 0);
            String sortColumn = RequestUtils.getStringParam(requestParameters, module + "_column");
            if (sortColumn != null) {
                String sortDirection = RequestUtils.getStringParam(requestParameters, module + "_direction");
                // A missing direction means ascending. The column becomes both the search property
                // and the sort, which lets getSortProperty report it back to the page.
                if (sortDirection == null) sortDirection = "asc";
                setSearchProperty(sortColumn);
                setSortProperty(sortColumn, sortDirection);
            }
        }
        catch (Throwable e) {throw dispatchError(e);}
    }

    @Override
    public String getSelectedColumn() {
        // Read from the request, not from the filter, so this reflects only what the current
        // request asked for.
        return RequestUtils.getStringParam(requestParameters, getModule() + "_column");
    }

    @Override
    public String getSelectedDirection() {
        return RequestUtils.getStringParam(requestParameters, getModule() + "_direction");
    }

    @RemoteMethod
    public void init(HttpServletRequest request, ServletContext context) {
        super.init(request, context);
        try {
            // initialize using request parameters
            updatePaging();
            // initialize layout
            initLayout();
            // initialize filter actions
            initFilters();
        }
        catch (Exception e) {throw dispatchError(e);}
    }

    protected void initLayout() {
        // Only the popupList layout swaps in the default filter, replacing whatever filter create
        // loaded.
        String layout = (String) contextMap.get("layout");
        if (layout != null && "popupList".equals(layout)) {
            pushDefaultFilter();
        }
    }

    protected void initFilters() {
        // Each BeanFilter component is bound to this context and to the current filter object;
        // other components are skipped.
        for (Component<?> component : components) {
            if (component instanceof BeanFilter<?, ?>) {
                @SuppressWarnings("unchecked")
                BeanFilter<B, ExampleListFilter<BE>> filterAction = (BeanFilter<B, ExampleListFilter<BE>>) component;
                filterAction.init(this, filter);
            }
        }
    }

    @RemoteMethod
    public List<B> loadList() {
        try {
            // reset paging
            if (pageInfo.multiOn) pageInfo.reset();
            // prepare example
            BE example = getBeanService().createExample();
            // Subclass hook that runs on the fresh example before filter.fillExampleBean sees it.
            initializeFilter(example);
            if (pageInfo.pagingOn) {
                if (pageInfo.cacheSize != 0) {
                    // Fetches the whole cache window plus one row: cacheSize 5, pageSize 20 and
                    // cacheOffset 2 give limit 101 and offset 40. When cacheSize is 0, no limit or
                    // offset is set.
                    example.setLimit((pageInfo.cacheSize) * pageInfo.pageSize + 1);
                    example.setOffset(pageInfo.cacheOffset *  pageInfo.pageSize);
                }
            }
            list = getBeanService().list(filter.fillExampleBean(example));
            // The example is recycled as soon as the query returns, before any post-processing of
            // the list.
            example.recycle();
            list = preprocessResult(list);
            return postprocessPaging();
        }
        catch (Throwable e) {throw dispatchError(e);}
    }

    @RemoteMethod
    public List<B> loadNextPage() {
        try {
            // load next page
            pageInfo.page++;
            // Only moves the page pointer within the rows loadList already cached; no query is
            // run.
            return postprocessPaging();
        }
        catch (Throwable e) {throw dispatchError(e);}
    }

    /**
     * Empty by default; subclasses add extra criteria to the example here.
     */
    protected void initializeFilter(BE example) {
    }

    @RemoteMethod
    public List<B> filterList(String query, String[] properties) {
        try {
            if (pageInfo.pagingOn || pageInfo.multiOn) pageInfo.reset();
            // The query text goes only into the current filter, while the property list below also
            // goes into the default filter.
            filter.setSearchString(query);
            if (properties == null || properties.length == 0) {
                filter.setSearchProperties(null);
                defaultFilter.setSearchProperties(null);
            } else {
                // Mapped names expand into their comma-separated properties and blank names are
                // dropped. With name mapped to firstName,lastName, the input name, city and an
                // empty string gives firstName, lastName, city.
                List<String> propertyList = CollectionUtils.newList();
                for (int i = 0; i < properties.length; i++) {
                    if (searchMapping.containsKey(properties[i])) {
                        String value = searchMapping.get(properties[i]);
                        for (String string : value.split(",")) {
                            if (StringUtils.isNotBlank(string)) propertyList.add(string);
                        }
                    } else {
                        if (StringUtils.isNotBlank(properties[i])) propertyList.add(properties[i]);
                    }
                }
                // The array is sized to the list, so toArray fills props itself and the default
                // filter receives the same filled array.
                String[] props = new String[propertyList.size()];
                filter.setSearchProperties(propertyList.toArray(props));
                defaultFilter.setSearchProperties(props);
            }
        }
        catch (Throwable e) {throw dispatchError(e);}
        return loadList();
    }

    @RemoteMethod
    public List<B> invokeFilter(String name, String[] properties) {
        try {
            if (pageInfo.pagingOn || pageInfo.multiOn) pageInfo.reset();
            // An unknown name, or an action that is no BeanFilter, changes nothing, but the list
            // is still reloaded.
            Action<B> action = actions.get(name);
            if (action instanceof BeanFilter<?, ?>) {
                @SuppressWarnings("unchecked")
                BeanFilter<B, ? super SimpleListFilter> filterAction = (BeanFilter<B, ? super SimpleListFilter>) action;
                filterAction.process(this, filter, properties, messages);
            }
        }
        catch (Throwable e) {throw dispatchError(e);}
        return loadList();
    }

    @RemoteMethod
    public List<B> filterColumn(String property, String direction) {
        // Sorting by a column drops any text search in both filters before the base class sorts.
        filter.setSearchString(null);
        defaultFilter.setSearchString(null);
        return super.filterColumn(property, direction);
    }

    @RemoteMethod
    public List<B> deleteRow(int rowNum) {
        try {
            messages.clear();
            // The row is looked up in the cached list: page 3, cacheOffset 2, pageSize 20 and
            // rowNum 5 give index 25. An index out of range ends in dispatchError.
            int position = pageInfo.page - pageInfo.cacheOffset;
            B bean = list.get(position * pageInfo.pageSize + rowNum);
            if (bean != null) {
                invokeDeleteMethod(bean);
                if (showSuccessMessages) {
                    addDeleteSuccessMessage();
                    showMessages();
                }
            }
        }
        catch (Throwable e) {throw dispatchError(e);}
        // The list is reloaded even when no row was deleted.
        return loadList();
    }


    @RemoteMethod
    public List<String> autocomplete(String query) {
        try {
            List<String> result = CollectionUtils.newList();
            // The three-argument form reaches the deprecated two-argument one only when the filter
            // has no search property; when a property is set, nothing is added unless a subclass
            // overrides it.
            getAutocompleteChoices(query, filter.getSearchProperty(), result);
            return result;
        }
        catch (Throwable e) {throw dispatchError(e);}
    }

    @Deprecated
    protected void getAutocompleteChoices(String query, List<String> result) {
    }

    protected void getAutocompleteChoices(String query, String property, List<String> result) {
        if (property == null) {
            getAutocompleteChoices(query, result);
        }
    }

    //---------------------------------------------
    // Implementation
    //---------------------------------------------

    public void invokeDeleteMethod(B bean) {
        getBeanService().delete(bean);
    }

    public void setSearchProperty(String property) {
        // A mapped value is stored whole, commas included, whereas filterList splits it.
        if (searchMapping.containsKey(property)) {
            filter.setSearchProperty(searchMapping.get(property));
            defaultFilter.setSearchProperty(searchMapping.get(property));
        } else {
            filter.setSearchProperty(property);
            defaultFilter.setSearchProperty(property);
        }
    }

    //---------------------------------------------
    // Filters
    //---------------------------------------------

    @RemoteMethod
    public List<B> submitFilter() {
        try {
            if (pageInfo.pagingOn || pageInfo.multiOn) pageInfo.reset();
            // A template left by the filter form is used once and then removed, so a later submit
            // without a new template falls back to a copy of the default filter.
            ExampleListFilter<BE> newFilter = (ExampleListFilter<BE>) filterRepository.loadFilter(getFilterTemplateSessionKey());
            if (newFilter != null) {
                useNewFilter(newFilter);
                filterRepository.removeFilter(getFilterTemplateSessionKey());
            } else {
                useDefaultFilter();
            }
        }
        catch (Throwable e) {throw dispatchError(e);}
        return loadList();
    }

    @RemoteMethod
    public List<B> cancelFilter() {
        // Both keys are cleared first, so submitFilter finds no template and installs the default
        // copy; initFilters then binds the components to that new object.
        filterRepository.removeFilter(getFilterSessionKey());
        filterRepository.removeFilter(getFilterTemplateSessionKey());
        List<B> result = submitFilter();
        initFilters();
        return result;
    }

    @RemoteMethod
    public List<B> loadFilter(Integer filterId) {
        try {
            if (pageInfo.pagingOn || pageInfo.multiOn) pageInfo.reset();
            ExampleListFilter<BE> newFilter = filterService.getFilterById(filterId);
            // An unknown id keeps the current filter; the list is reloaded either way.
            if (newFilter != null) {
                log.debug("loaded filter: " + newFilter.getName());
                useNewFilter(newFilter);
            }
        }
        catch (Throwable e) {throw dispatchError(e);}
        return loadList();
    }
    
    @RemoteMethod
    public void deleteFilter(Integer filterId) {
        try {
            filterService.deleteFilter(filterId);
        }
        catch (Throwable e) {throw dispatchError(e);}
    }

    @RemoteMethod
    public void saveFilter(String filterName) {
        try {
            ExampleListFilter<BE> previousFilter = filterService.getFilterByName(filterName, getModule());
            // Saving under an existing name reuses that record's id so it is overwritten; a new
            // name clears the id so a new record is stored.
            if (previousFilter != null) filter.setId(previousFilter.getId());
            else filter.setId(null);
            filter.setName(filterName);
             // The identifier is the namespace with slashes turned into dots, followed by the
             // module: namespace /shop/ with module Order gives .shop.Order.
             String identifier = new StringBuilder(namespace.replace('/','.')).append(getModule()).toString();
            filterService.saveFilter(filter, identifier);
        }
        catch (Throwable e) {throw dispatchError(e);}
    }

    //---------------------------------------------
    // SelectColumnApi
    //---------------------------------------------

    public void setSortProperty(String property, String direction) {
        String columns;
        if (columnMapping.containsKey(property)) {
            columns = columnMapping.get(property); // column name from mapping
        } else {
            columns = ColumnUtils.getColumnNameForProperty(property); // default column name
        }
        StringBuilder orderByClause = new StringBuilder();
        // Columns are lowercased and split on commas. For desc, each column's own direction is
        // inverted, so the mapping name,created desc gives name desc then created. direction must
        // not be null; updatePaging defaults it to asc.
        for (String column : columns.toLowerCase().split(",")) {
            if (orderByClause.length() != 0) orderByClause.append(",");
            if ("desc".equals(direction.toLowerCase())) { // column name sorting with desc
                if (column.endsWith("desc")) {
                    // lastIndexOf minus one also cuts the character just before the suffix,
                    // normally the separating space.
                    orderByClause.append(ColumnUtils.getDelimitedColumn(column.substring(0, column.lastIndexOf("desc") - 1)));
                } else if (column.endsWith("asc")) {
                    orderByClause.append(ColumnUtils.getDelimitedColumn(column.substring(0, column.lastIndexOf("asc") - 1)));
                    orderByClause.append(" desc");
                } else {
                    orderByClause.append(ColumnUtils.getDelimitedColumn(column));
                    orderByClause.append(" desc");
                }
            } else { // column name sorting ascending
                // Ascending keeps each column exactly as mapped, including any asc or desc suffix.
                orderByClause.append(ColumnUtils.getDelimitedColumn(column));
            }
        }
        // Both filters get the clause, so restoring the default keeps the current sort.
        filter.setOrderByClause(orderByClause.toString());
        defaultFilter.setOrderByClause(orderByClause.toString());
    }

    //---------------------------------------------
    // Dwr Exposed
    //---------------------------------------------

    public ExampleListFilter<BE> getFilter() {
        return filter;
    }

    public void setFilter(ExampleListFilter<BE> filter) {
        this.filter = filter;
        try {
            // The default becomes a property copy, so later edits to filter leave it unchanged. If
            // the copy cannot be created, the failure is only logged and the previous default
            // stays.
            this.defaultFilter = (ExampleListFilter<BE>) filter.getClass().newInstance();
            Binder.copyBeanProperties(filter, defaultFilter);
        } catch (InstantiationException e) {
            log.warn("exception", e);
        } catch (IllegalAccessException e) {
            log.warn("exception", e);
        }
    }

    public void setDefaultFilter(ExampleListFilter<BE> filter) {
        // No copy is made here; the given object is shared as the default.
        this.defaultFilter = filter;
        log.debug("defaultFilter: "+this.defaultFilter);
    }

    @Deprecated
    protected void useNewFilter(HttpServletRequest request, ExampleListFilter<BE> newFilter) {
        useNewFilter(newFilter);
    }

    protected void useNewFilter(ExampleListFilter<BE> newFilter) {
        // An empty sort or search property is inherited from the filter being replaced, and any
        // text search is cleared.
        if (StringUtils.isEmpty(newFilter.getOrderByClause())) newFilter.setOrderByClause(getFilter().getOrderByClause());
        if (StringUtils.isEmpty(newFilter.getSearchProperty())) newFilter.setSearchProperty(getFilter().getSearchProperty());
        newFilter.setSearchString(null);
        filter = newFilter;
        filterRepository.saveFilter(getFilterSessionKey(), filter);
        // Once the filter is stored, the browser page is told which column is sorted, but only
        // inside a DWR call with a known page name.
        if (pageName != null && WebContextFactory.get() != null) {
            Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
                public void run() {
                    PageUtil.addPageCall(pageName, ".view.selectColumn", new Object[]{getSortProperty(), getSortDirection()});
                }
            });
        }
    }

    protected String getSortProperty() {
        // Returns the search property, which updatePaging keeps equal to the sorted column, or an
        // empty string when there is none.
        return filter.getSearchProperty() != null ? filter.getSearchProperty() : "";
    }

    protected String getSortDirection() {
        // Only the first column of the clause decides: name desc,id gives desc, and name,id desc
        // gives asc.
        if (filter.getOrderByClause() != null && filter.getOrderByClause().matches("^[^,\\s]+\\sdesc.*$")) return "desc";
        return "asc";
    }

    public boolean hasActiveFilter() {
        if (filter != null && filter.dirty()) {
            return true;
        }
        return false;
    }

    public String getFilterName() {
        if (filter != null && filter.notEmpty()) {
            return filter.getName();
        }
        return "";
    }

    protected void useDefaultFilter() {
        // copy Default Filter
        try {
            // A fresh copy, so edits to filter do not reach the default. If the copy fails, the
            // previous filter stays and is still saved and reported.
            filter = (ExampleListFilter<BE>) defaultFilter.getClass().newInstance();
            Binder.copyBeanProperties(defaultFilter, filter);
        } catch (InstantiationException e) {
            log.warn("exception", e);
        } catch (IllegalAccessException e) {
            log.warn("exception", e);
        }
        log.debug("defaultFilter: "+this.filter);
        filterRepository.saveFilter(getFilterSessionKey(), filter);
        // Needs a current DWR context, because WebContextFactory.get() is used here without the
        // null check that useNewFilter makes.
        Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
            public void run() {
                PageUtil.addPageCall(pageName, ".view.selectColumn", new Object[]{getSortProperty(), getSortDirection()});
            }
        });
    }

    /**
     * Disables filter repository, applies default filter and activates repository again
     */
    protected void pushDefaultFilter() {
        filterRepository.disable();
        useDefaultFilter();
        filterRepository.activate();
    }

    public Map<String, String> getColumnMapping() {
        return columnMapping;
    }

    public void setColumnMapping(Map<String, String> columnMapping) {
        this.columnMapping = columnMapping;
    }

    public Map<String, String> getSearchMapping() {
        return searchMapping;
    }

    public void setSearchMapping(Map<String, String> searchMapping) {
        this.searchMapping = searchMapping;
    }

    /**
     * If set, a success message is shown after a row is deleted. Default is <code>true</code>.
     */
    public boolean isShowSuccessMessages() {
        return showSuccessMessages;
    }

    /**
     * Set to <code>true</code> if a success message should be shown after a row is deleted. Default is <code>true</code>.
     */
    public void setShowSuccessMessages(boolean showSuccessMessage) {
        this.showSuccessMessages = showSuccessMessage;
    }

    //---------------------------------------------
    // Filter persistence
    //---------------------------------------------

    public FilterService<ExampleListFilter<BE>> getFilterService() {
        return filterService;
    }

    public void setFilterService(FilterService<ExampleListFilter<BE>> filterService) {
        this.filterService = filterService;
    }

    private void createFilter(HttpServletRequest request) {
        // use session based filter repository if none is set
        if (filterRepository == null) {
            // Without an injected repository, a session-based one is used, which needs a non-null
            // request.
            filterRepository = DwrListFilterRepository.getInstance(request.getSession());
        }
        // find previously used filter
        ExampleListFilter<BE> newFilter = loadFilter();
        // use loaded Filter or set new
        if (newFilter != null) {
            useNewFilter(newFilter);
        } else {
            saveDefaultFilter();
        }
    }

    @SuppressWarnings({"unchecked"})
    private ExampleListFilter<BE> loadFilter() {
        String filterSessionKey = getFilterSessionKey();
        // A filter id passed in the request under the filter session key takes precedence over the
        // filter stored in the repository.
        Integer filterId = getBeanIdFromRequest(filterSessionKey);
        if (filterId != null) {
            return filterService.getFilterById(filterId);
        } else {
            return (ExampleListFilter<BE>) filterRepository.loadFilter(filterSessionKey);
        }
    }

    @Deprecated
    protected ExampleListFilter<BE> loadFilter(HttpServletRequest request) {
        return loadFilter();
    }

    @Deprecated
    protected void saveDefaultFilter(HttpServletRequest request) {
        saveDefaultFilter();
    }

    protected void saveDefaultFilter() {
        // The initial filter is marked untouched before it is stored.
        filter.untouch();
        filterRepository.saveFilter(getFilterSessionKey(), filter);
    }

    //---------------------------------------------
    // Bean Accessors
    //---------------------------------------------

    public ListFilterRepository getFilterRepository() {
        return filterRepository;
    }

    public void setFilterRepository(ListFilterRepository filterRepository) {
        this.filterRepository = filterRepository;
    }
}
