package cz.drabevex.mvc.context;

import cz.drabevex.mvc.context.core.GridInfo;
import cz.drabevex.mvc.context.core.ListResult;
import cz.drabevex.mvc.context.core.PageInfo;
import cz.drabevex.mvc.context.events.OnCancelFilterEvent;
import cz.drabevex.mvc.context.events.OnDeleteFilterEvent;
import cz.drabevex.mvc.context.events.OnDeleteRowEvent;
import cz.drabevex.mvc.context.events.OnFilterColumnEvent;
import cz.drabevex.mvc.context.events.OnFilterListEvent;
import cz.drabevex.mvc.context.events.OnFilterPageEvent;
import cz.drabevex.mvc.context.events.OnInvokeActionEvent;
import cz.drabevex.mvc.context.events.OnInvokeFilterEvent;
import cz.drabevex.mvc.context.events.OnLoadFilterEvent;
import cz.drabevex.mvc.context.events.OnLoadListEvent;
import cz.drabevex.mvc.context.events.OnSaveFilterEvent;
import cz.drabevex.mvc.context.events.OnSubmitFilterEvent;
import cz.drabevex.mvc.dwr.context.DwrListFilterRepository;
import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.enums.EnumLabelBean;
import cz.drabevex.mvc.filters.core.FilterInfo;
import cz.drabevex.mvc.filters.core.ListFilter;
import cz.drabevex.mvc.filters.core.ListFilterRepository;
import cz.drabevex.mvc.services.ContextService;
import cz.drabevex.mvc.services.FilterInfoService;
import cz.drabevex.mvc.services.FilterService;
import cz.drabevex.mvc.spring.context.GridComponent;
import cz.drabevex.mvc.spring.util.ContextBeanUtils;
import cz.drabevex.mvc.servlet.RequestUtils;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.ColumnUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.directwebremoting.annotations.RemoteMethod;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

/**
 * A root list context which supports paging and ansynchronous manipulations with list.
 * 
 * You must fill the list details if you want to act on it.
 * 
 * @param <F> type of list filter class
 */
public abstract class AbstractListContext<B, F extends ListFilter, BS extends ContextService<B>, FS extends FilterService> extends AbstractPageContext<B, BS> implements ListContextApi<B> {

	/**
	 * list contents
	 */
	protected List<B> list = Collections.emptyList();

	/**
	 * pageInfo
	 */
	protected final PageInfo pageInfo = new PageInfo();

	/**
	 * gridInfo
	 */
	protected final GridInfo gridInfo = new GridInfo(pageInfo);

	/**
	 * List filter. It is not recommended to modify filter object directly
	 */
	protected F filter;

	/**
	 * Default list filter. It is not recommended to modify filter object directly
	 */
	protected F defaultFilter;

	/**
	 * The filter kept while the filter toggle suspends it, else null
	 */
	private F suspendedFilter;

	/**
	 * filter service
	 */
	protected FS filterService;

	/**
	 * property -> order by columns (@GridOrderBy), property -> searched properties (@GridSearch),
	 * each comma separated
	 */
	protected Map<String, String> columnMapping = Collections.emptyMap();

	protected Map<String, String> searchMapping = Collections.emptyMap();

	/**
	 * Filter repository
	 */
	@Autowired(required = false)
	protected ListFilterRepository filterRepository;

	/**
	 * Filter grid components
	 */
	@Autowired(required = false)
	@GridComponent(suppressDefaultAutowire = true)
	private Collection<Component> gridComponents;

	@Override
	public void afterPropertiesSet() {
		super.afterPropertiesSet();
		loadFilterService();
		// The subclass must set filter before this point, and loadFilterService must set
		// filterService; otherwise startup fails here.
		Assert.notNull(filter);
		Assert.notNull(filterService);
		// defaultFilter is a copy taken at startup, so later changes to filter do not alter what
		// cancel and reset restore.
		defaultFilter = filterService.copyFilter(filter);
	}

	/**
	 * Initialize filter service. This method has to initialize filterService member variable
	 */
	protected abstract void loadFilterService();

	@Override
	protected void doCreate(HttpServletRequest request, String _pageName) {
		super.doCreate(request, _pageName);
		if (log.isDebugEnabled())
			log.debug("doCreate: page=" + _pageName);
		// The filter has to be resolved before updatePaging, so paging is set up against the
		// filter actually in use.
		createFilter(request);
		updatePaging();
		restorePosition();
	}

	/**
	 * Takes the page, row and sort that a link back to this list carries (the parameters
	 * {@code <module>_page}, {@code _row}, {@code _column} and {@code _direction} of a row's link).
	 */
	protected void restorePosition() {
		String module = getModule();
		pageInfo.setPage(RequestUtils.getIntParam(requestParameters, module + "_page", 0));
		pageInfo.setRow(RequestUtils.getIntParam(requestParameters, module + "_row", -1));
		String column = RequestUtils.getStringParam(requestParameters, module + "_column");
		if (column != null) {
			String direction = RequestUtils.getStringParam(requestParameters, module + "_direction");
			setSearchProperty(column);
			setSortProperty(column, direction != null ? direction : "asc");
			updateGridInfo();
		}
	}

	/**
	 * Set paging to query service
	 */
	protected abstract void updatePaging();

	/**
	 * Create filter. Looks for filter id in HTTP request. If sent, loads filter. If not, stores the current filter
	 * as the untouched default
	 * 
	 * @param request HTTP request
	 */
	protected void createFilter(HttpServletRequest request) {
		initFilterRepository(request);
		F newFilter = loadFilter();
		if (newFilter != null) {
			useNewFilter(newFilter);
		}
		else {
			saveDefaultFilter();
		}
	}

	/**
	 * Use newFilter as a filter
	 */
	protected void useNewFilter(F newFilter) {
		// A loaded filter without its own ordering inherits the sort settings of the current
		// filter, so the grid keeps its sort order when a saved filter is chosen.
		if (StringUtils.isEmpty(newFilter.getOrderByClause())) {
			newFilter.setSortProperty(getFilter().getSortProperty());
			newFilter.setSortDirection(getFilter().getSortDirection());
			newFilter.setOrderByClause(getFilter().getOrderByClause());
		}
		// The same applies to the search columns, if the new filter has none.
		if (ArrayUtils.isEmpty(newFilter.getSearchProperties()))
			newFilter.setSearchProperties(getFilter().getSearchProperties());
		// The free text search is cleared whenever a new filter takes over.
		newFilter.setSearchString(null);
		filter = newFilter;
		updateGridInfo();
		// The filter is stored under the module session key, so initFilterRepository must have run
		// before this point.
		filterRepository.saveFilter(getFilterSessionKey(), filter);
	}

	protected boolean hasActiveFilter() {
		return filter != null && filter.dirty();
	}

	protected String getFilterName() {
		if (hasActiveFilter() && StringUtils.isNotEmpty(filter.getName())) {
			return filter.getName();
		}
		return "";
	}

	/**
	 * Use default filter as a filter
	 */
	protected void useDefaultFilter() {
		// A fresh copy is made each time, so the shared defaultFilter is never handed out and
		// changed.
		filter = filterService.copyFilter(defaultFilter);
		// Untouched means not dirty, so hasActiveFilter is false and updateGridInfo leaves the
		// selected filter name as it was.
		filter.untouch();
		if (log.isDebugEnabled()) {
			log.debug("defaultFilter: " + filter);
		}
		updateGridInfo();
		filterRepository.saveFilter(getFilterSessionKey(), filter);
	}

	/**
	 * Store the current filter, marked untouched, into the filter repository
	 */
	protected void saveDefaultFilter() {
		filter.untouch();
		filterRepository.saveFilter(getFilterSessionKey(), filter);
		updateGridInfo();
	}

	/**
	 * Init filter repository
	 * 
	 * @param request
	 */
	protected void initFilterRepository(HttpServletRequest request) {
		if (filterRepository == null) {
			if (log.isDebugEnabled())
				log.debug("create DwrListFilterRepository");
			// Used only when no repository was autowired; the repository then lives in the HTTP
			// session.
			filterRepository = DwrListFilterRepository.getInstance(request.getSession());
		}
	}

	/**
	 * Tries to load filter id from request and resolve it via filter service. If succeeded return filter
	 * 
	 * @return a filter or null
	 */
	@SuppressWarnings("unchecked")
	protected F loadFilter() {
		String filterSessionKey = getFilterSessionKey();
		if (log.isDebugEnabled())
			log.debug("Loading filter: key=" + filterSessionKey);
		// The request parameter name is the same as the filter session key, such as "OrderFilter"
		// for OrderListContext.
		Integer filterId = getBeanIdFromRequest(filterSessionKey);
		if (filterId != null) {
			if (log.isDebugEnabled())
				log.debug(filterSessionKey + "Id=" + filterId);
			F newFilter = filterService.getFilterById(filter, filterId);
			// Marks the loaded filter dirty, so the grid shows it as the selected filter.
			if (newFilter != null)
				newFilter.touch();
			return newFilter;
		}
		else
			return null;
	}

	protected void initLayout() {
	}

	/**
	 * Initialize all the grid filters. Called during first load and after a filter related action
	 */
	protected void initFilters() {
		for (Component component : components) {
			if (component instanceof BeanFilter) {
				BeanFilter<B, F> filterAction = (BeanFilter<B, F>) component;
				filterAction.init(this, filter);
			}
		}
	}

	@Override
	protected void doInit() {
		if (gridInfo.getSearchProperty() != null)
			setSearchProperty(gridInfo.getSearchProperty());
		if (gridInfo.getSortColumn() != null)
			setSortProperty(gridInfo.getSortColumn(), gridInfo.getSortDirection());
		updatePaging();
		initLayout();
		initFilters();
	}

	@RemoteMethod
	final public ListResult loadList() {
		try {
			messages.clear();
			// Multi mode always restarts from the first page on a full reload; plain paging keeps
			// its current page.
			if (multiOn()) {
				resetPaging();
			}
			doLoadList();
			events.post(new OnLoadListEvent<>(list, getModule()));
			return listResult();
		}
		catch (Exception e) {
			throw dispatchError(e);
		}
	}

	/**
	 * Load list the list. Must be overridden
	 */
	protected void doLoadList() {
		list = Collections.emptyList();
	}

	@RemoteMethod
	final public ListResult deleteRow(int rowNum) {
		try {
			messages.clear();
			doDeleteRow(rowNum);
			events.post(new OnDeleteRowEvent<>(list, getModule()));
		}
		catch (Exception e) {
			// A failed delete is reported as a message, not thrown, so the list is still reloaded
			// and returned below.
			messages.add(resolveErrorMessage(e));
		}
		try {
			if (multiOn()) {
				resetPaging();
			}
			doLoadList();
			events.post(new OnLoadListEvent<>(list, getModule()));
			return listResult();
		}
		catch (Exception e) {
			throw dispatchError(e);
		}
	}

	/**
	 * Override to delete single row
	 * 
	 * @param rowNum row to be deleted
	 */
	protected void doDeleteRow(int rowNum) {
	}

	/**
	 * Execute search. Load list by supplied criteria
	 * 
	 * @param query
	 * @param properties
	 * @return ListResult
	 */
	@RemoteMethod
	final public ListResult filterList(String query, String[] properties) {
		try {
			messages.clear();
			resetPaging();
			doFilterList(query, properties);
			events.post(new OnFilterListEvent<>(list, getModule()));
			events.post(new OnLoadListEvent<>(list, getModule()));
			return listResult();
		}
		catch (Exception e) {
			throw dispatchError(e);
		}
	}

	protected void doFilterList(String query, String[] properties) {
		doLoadList();
	}

	/**
	 * Execute paging. Load list chunk by supplied page number
	 * 
	 * @param page page number
	 * @return ListResult
	 */
	@RemoteMethod
	final public ListResult filterPage(int page) {
		try {
			messages.clear();
			// With paging off the page number is ignored and the current result is returned
			// unchanged.
			if (pagingOn()) {
				doFilterPage(page);
				events.post(new OnFilterPageEvent<>(list, getModule()));
				doLoadList();
				events.post(new OnLoadListEvent<>(list, getModule()));
			}
			return listResult();
		}
		catch (Exception e) {
			throw dispatchError(e);
		}
	}

	@RemoteMethod
	final public List<B> loadPage(int page) {
		try {
			messages.clear();
			if (pagingOn()) {
				doFilterPage(page);
				events.post(new OnFilterPageEvent<>(list, getModule()));
				doLoadList();
				events.post(new OnLoadListEvent<>(list, getModule()));
			}
			showMessages();
			return postprocessPaging();
		}
		catch (Exception e) {
			throw dispatchError(e);
		}
	}

	protected void doFilterPage(int page) {
		// Only negative pages are rejected; a page past the end is pulled back by doLoadNextPage.
		if (page < 0)
			throw new IllegalStateException("Illegal access to nonexistent page!");
		if (log.isDebugEnabled())
			log.debug("doFilterPage: " + page);
		pageInfo.setPage(page);
	}

	/**
	 * Submit filter based on the state of filterTemplate form.
	 * 
	 * @return ListResult
	 */
	@RemoteMethod
	final public ListResult submitFilter() {
		try {
			messages.clear();
			resetPaging();
			doSubmitFilter();
			events.post(new OnSubmitFilterEvent<>(list, getModule()));
			doLoadList();
			events.post(new OnLoadListEvent<>(list, getModule()));
			return listResult();
		}
		catch (Exception e) {
			throw dispatchError(e);
		}
	}

	@SuppressWarnings("unchecked")
	protected void doSubmitFilter() {
		// The template is consumed only when present; without one the default filter is used
		// instead.
		F newFilter = (F) filterRepository.loadFilter(getFilterTemplateSessionKey());
		if (newFilter != null) {
			newFilter.touch();
			useNewFilter(newFilter);
			// It is removed after use, so a second submit without a new template falls back to the
			// default filter.
			filterRepository.removeFilter(getFilterTemplateSessionKey());
		}
		else {
			useDefaultFilter();
		}
	}

	/**
	 * Cancel filter. Load list using default filter
	 * 
	 * @return ListResult
	 */
	@RemoteMethod
	final public ListResult cancelFilter() {
		try {
			messages.clear();
			resetPaging();
			doCancelFilter();
			events.post(new OnCancelFilterEvent<>(list, getModule()));
			doLoadList();
			events.post(new OnLoadListEvent<>(list, getModule()));
			return listResult();
		}
		catch (Exception e) {
			throw dispatchError(e);
		}
	}

	/**
	 * Suspend the filter, the list then shows all rows under the default filter, or use the
	 * suspended filter again (the filter toggle)
	 * 
	 * @param suspend true to suspend, false to use the filter again
	 * @return ListResult
	 */
	@RemoteMethod
	final public ListResult suspendFilter(boolean suspend) {
		try {
			messages.clear();
			resetPaging();
			if (suspend) {
				if (suspendedFilter == null)
					suspendedFilter = filter;
				useDefaultFilter();
			}
			else if (suspendedFilter != null) {
				useNewFilter(suspendedFilter);
				suspendedFilter = null;
			}
			doLoadList();
			events.post(new OnLoadListEvent<>(list, getModule()));
			return listResult();
		}
		catch (Exception e) {
			throw dispatchError(e);
		}
	}

	protected void doCancelFilter() {
		suspendedFilter = null;
		// Both session entries are cleared before the resubmit, so doSubmitFilter always finds no
		// template and restores the default filter.
		filterRepository.removeFilter(getFilterSessionKey());
		filterRepository.removeFilter(getFilterTemplateSessionKey());
		doSubmitFilter();
		// The grid filter components are reset to match the restored filter.
		initFilters();
	}

	/**
	 * Load a filter via filter service by supplied id and use it in list filter.
	 * 
	 * WARNING: it is expected that filterId is of integer type
	 * 
	 * @param filterId filter id
	 * @return ListResult
	 */
	@RemoteMethod
	final public ListResult loadFilter(Integer filterId) {
		try {
			messages.clear();
			resetPaging();
			doLoadFilter(filterId);
			events.post(new OnLoadFilterEvent<>(filter, getModule()));
			doLoadList();
			events.post(new OnLoadListEvent<>(list, getModule()));
			return listResult();
		}
		catch (Exception e) {
			throw dispatchError(e);
		}
	}

	@SuppressWarnings("unchecked")
	protected void doLoadFilter(Integer filterId) {
		F newFilter = filterService.getFilterById(filter, filterId);
		// An unknown id leaves the current filter in place; the list is still reloaded by the
		// caller.
		if (newFilter != null) {
			if (log.isDebugEnabled())
				log.debug("loaded filter: " + newFilter.getName());
			newFilter.touch();
			useNewFilter(newFilter);
			initFilters();
		}
	}

	/**
	 * Delete filter by a given id.
	 * 
	 * @param filterId
	 */
	@RemoteMethod
	final public void deleteFilter(Integer filterId) {
		try {
			messages.clear();
			doDeleteFilter(filterId);
			events.post(new OnDeleteFilterEvent<>(filterId, getModule()));
			showMessages();
		}
		catch (Exception e) {
			throw dispatchError(e);
		}
	}

	protected void doDeleteFilter(Integer filterId) {
		filterService.deleteFilter(filterId);
	}

	/**
	 * Save current filter by a given name.
	 * 
	 * @param filterName
	 */
	@RemoteMethod
	final public void saveFilter(String filterName) {
		try {
			messages.clear();
			doSaveFilter(filterName);
			events.post(new OnSaveFilterEvent<>(filter, getModule()));
			showMessages();
		}
		catch (Exception e) {
			throw dispatchError(e);
		}
	}

	protected void doSaveFilter(String filterName) {
		filter.setName(filterName);
		filterService.saveFilter(filter, getFilterModule(), getLoggedUserName());
	}

	/** The saved filters of the "load-filter" tag: the logged-in user's of this list, as name and id. */
	@Override
	protected List<EnumLabel> getLabelsForProperty(String property, String query) {
		if (!"load-filter".equals(property)) {
			return super.getLabelsForProperty(property, query);
		}
		List<EnumLabel> labels = CollectionUtils.newList();
		for (FilterInfo saved : filterInfoService().loadFilters(getFilterModule(), getLoggedUserName())) {
			labels.add(new EnumLabelBean(saved.getName(), String.valueOf(saved.getId())));
		}
		return labels;
	}

	/** Where the saved filters of this list are read from. */
	protected FilterInfoService filterInfoService() {
		return wac.getBean(FilterInfoService.class);
	}

	protected String getFilterModule() {
		// Example: namespace "admin/users" and module "Order" give "admin.usersOrder"; no
		// separator is added before the module.
		return namespace.replace('/', '.') + getModule();
	}

	/**
	 * Calls any ListAction by name
	 * 
	 * @param actionName
	 * @param params
	 * @return ListResult
	 */
	@RemoteMethod
	final public ListResult invokeAction(String actionName, String[] params) {
		try {
			messages.clear();
			boolean reload = doInvokeAction(actionName, params);
			events.post(new OnInvokeActionEvent<>(actionName, params, getModule()));
			// When the action asks for no reload, the result carries no rows, only messages and
			// page info.
			if (reload) {
				doLoadList();
				events.post(new OnLoadListEvent<>(list, getModule()));
				return listResult();
			}
			return listResult(null);
		}
		catch (Exception e) {
			throw dispatchError(e);
		}
	}

	@SuppressWarnings("unchecked")
	private boolean doInvokeAction(String actionName, String[] params) {
		boolean reload = false;
		if (log.isDebugEnabled()) {
			log.debug("invoke action: " + actionName);
		}
		Action action = actions.get(actionName);
		// Unknown names and actions that are not list actions do nothing and report no reload.
		if (action instanceof ListAction) {
			if (log.isDebugEnabled()) {
				log.debug("process action: " + actionName);
			}
			ListAction<B> listAction = (ListAction<B>) action;
			reload = listAction.process(this, params, messages);
		}
		return reload;
	}

	/**
	 * Load pageInfo
	 * 
	 */
	@RemoteMethod
	final public PageInfo loadPageInfo() {
		try {
			initPageCount();
			initHasMorePages();
			return pageInfo;
		}
		catch (Exception e) {
			throw dispatchError(e);
		}
	}

	/**
	 * Load next page.
	 */
	@RemoteMethod
	final public ListResult loadNextPage() {
		try {
			// The page is advanced before loading; doLoadNextPage steps back again if the list has
			// no rows there.
			doFilterPage(pageInfo.getPage() + 1);
			return listResult(doLoadNextPage());
		}
		catch (Exception e) {
			throw dispatchError(e);
		}
	}

	/**
	 * Returns rows of the current page, stepping back to the last nonempty page if needed.
	 */
	protected List<B> doLoadNextPage() {
		// if rows have been deleted, step back to the last nonempty page
		while (pageInfo.getPage() > 0 && pagingRecords() >= list.size()) {
			// Steps back while the page would start at or past the end of the list, so a delete
			// that empties the last page lands on the last page that still has rows. Page 0 is
			// never stepped below, so an empty list yields an empty sublist.
			pageInfo.decPage();
		}
		// Returns a view of the loaded list, not a copy. Example: page 2, pageSize 10, 25 rows
		// gives rows 20..24; the upper bound is clamped to list.size() so a short last page never
		// throws.
		return list.subList(pagingRecords(), Math.min((pageInfo.getPage() + 1) * pageInfo.getPageSize(), list.size()));
	}

	/**
	 * Filter by column header.
	 * 
	 * @param property
	 * @param direction
	 * @return ListResult
	 */
	@RemoteMethod
	final public ListResult filterColumn(String property, String direction) {
		try {
			messages.clear();
			resetPaging();
			doFilterColumn(property, direction);
			events.post(new OnFilterColumnEvent<>(property, direction, getModule()));
			doLoadList();
			events.post(new OnLoadListEvent<>(list, getModule()));
			return listResult();
		}
		catch (Exception e) {
			throw dispatchError(e);
		}
	}

	protected void doFilterColumn(String property, String direction) {
		setSearchProperty(property);
		setSortProperty(property, direction);
		filter.setSearchString(null);
		// The search text is cleared on the default filter too, so a later cancel does not bring
		// back an old search.
		defaultFilter.setSearchString(null);
	}

	/**
	 * Invoke the filter
	 * 
	 * @param name
	 * @param properties
	 * @return ListResult
	 */
	@RemoteMethod
	final public ListResult invokeFilter(String name, String properties[]) {
		try {
			messages.clear();
			return doInvokeFilter(name, properties);
		}
		catch (Exception e) {
			throw dispatchError(e);
		}
	}

	@SuppressWarnings("unchecked")
	protected ListResult doInvokeFilter(String name, String properties[]) throws InterruptedException {
		Lock lock = getActionLock(name);
		// With no lock for this action the filter runs without synchronization. If the lock cannot
		// be taken within the timeout, the filter is skipped and the current result is returned.
		if (lock == null || lock.tryLock(synchronizationTimeout, TimeUnit.MILLISECONDS)) {
			try {
				resetPaging();
				Action action = actions.get(name);
				if (action instanceof BeanFilter) {
					BeanFilter<B, F> filterAction = (BeanFilter<B, F>) action;
					// The list is reloaded only when the filter action reports a change.
					if (processFilterAction(filterAction, properties)) {
						events.post(new OnInvokeFilterEvent<>(name, properties, getModule()));
						doLoadList();
						events.post(new OnLoadListEvent<>(list, getModule()));
					}
				}
			}
			finally {
				// Unlocks only when a lock was actually taken, since a null lock means no locking.
				if (lock != null) {
					lock.unlock();
				}
			}
		}
		return listResult();
	}

	protected boolean processFilterAction(BeanFilter<B, F> filterAction, String[] properties) {
		return filterAction.process(this, filter, properties, messages);
	}

	/**
	 * Convenience method
	 * 
	 * @return a new listResult based at current state of list
	 */
	protected ListResult listResult() {
		return listResult((List<? extends Object>) postprocessPaging());
	}

	/**
	 * Convenience method
	 * 
	 * @param data result data
	 * @return a new listResult based at current state of messages
	 */
	protected ListResult listResult(List<? extends Object> data) {
		List<? extends Object> result;
		// When datasets are set, the flat data is cut into consecutive slices of the given record
		// counts. Example: datasets [3, null, 5] over 6 rows gives rows 0..2, null, then rows
		// 3..5. Indexes are clamped, so counts larger than the data give short or empty slices
		// instead of throwing.
		if (data != null && CollectionUtils.isNotEmpty(pageInfo.getDatasets())) {
			List<List<? extends Object>> resultsets = new ArrayList<List<? extends Object>>();
			int offset = 0;
			for (Integer recordCount : pageInfo.getDatasets()) {
				if (recordCount != null) {
					int startIndex = Math.min(offset, data.size());
					int endIndex = Math.min(offset + recordCount, data.size());
					resultsets.add(data.subList(startIndex, endIndex));
					// The next slice starts where this one really ended, not where the count says
					// it would.
					offset = endIndex;
				}
				else {
					resultsets.add(null);
				}
			}
			result = resultsets;
		}
		else {
			result = data;
		}
		// loadPageInfo recomputes page count and hasMore from the current list, so the result
		// always reflects the list as loaded just before.
		return new ListResult((List) result, preprocessMessages(), loadPageInfo());
	}

	/**
	 * Postprocess list for paging: returns the rows of the current page when paging or multi page mode is on
	 */
	protected List<B> postprocessPaging() {
		if (pagingOrMultiOn()) {
			return doLoadNextPage();
		}
		return list;
	}

	/**
	 * Initialize hasMorePages. (pageNo + 1) * pageSize < list.size()
	 */
	protected void initHasMorePages() {
		if (pagingOn()) {
			// With plain paging the whole page count is already known, so hasMore is always false
			// here.
			pageInfo.setHasMore(false);
		}
		else if (multiOn()) {
			// The current page starts at or past the end of the list, so there is nothing more to
			// load.
			if (pagingRecords() >= list.size()) {
				pageInfo.setHasMore(false);
			}
			else {
				// In multi mode more pages exist only while the current page is not the last
				// counted one, so this depends on initPageCount having run first, as loadPageInfo
				// does.
				pageInfo.setHasMore(pageInfo.getPage() + 1 < pageInfo.getPageCount());
			}
		}
	}

	/**
	 * Initialize page count after list has been loaded Determines how many pages are reflected in gird paging
	 */
	protected void initPageCount() {
		if (pagingOrMultiOn()) {
			// Ceiling division done by hand. Example: 25 rows with pageSize 10 gives count 2, and
			// the remainder raises it to 3; 20 rows stays 2. A pageSize of 0 makes this throw
			// ArithmeticException.
			int count = list.size() / pageInfo.getPageSize();
			if (list.size() > count * pageInfo.getPageSize()) {
				pageInfo.setPageCount(count + 1);
			}
			else {
				pageInfo.setPageCount(count);
			}
		}
	}

	protected void resetPaging() {
		if (pagingOrMultiOn())
			pageInfo.reset();
	}

	/**
	 * @return Module name which is simple contexts's classname which is currently used
	 */
	@Override
	public String getModule() {
		String classname = getClass().getSimpleName();
		// The module is the simple class name up to "ListContext", so OrderListContext gives
		// "Order". Any other class name fails at runtime, and the session keys below depend on
		// this.
		if (classname.endsWith("ListContext"))
			return classname.substring(0, classname.indexOf("ListContext"));
		throw new IllegalStateException("Unsupported list context class name!");
	}

	/**
	 * @return the filterSessionKey which is currently used
	 */
	public String getFilterSessionKey() {
		return getModule() + "Filter";
	}

	/**
	 * @return the filterTemplateSessionKey which is currently used
	 */
	public String getFilterTemplateSessionKey() {
		return getModule() + "FilterTemplate";
	}

	@Override
	protected final void initAutowiredComponents() {
		super.initAutowiredComponents();
		initTagsAndActions(gridComponents);
	}

	@Override
	protected final void addAutowiredComponents() {
		super.addAutowiredComponents();
		if (gridComponents != null) {
			// Grid components join the common list, so initFilters also reaches grid filters.
			components.addAll(gridComponents);
		}
	}

	/**
	 * @param pageSize the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		pageInfo.setPageSize(pageSize);
	}

	/**
	 * @param cacheSize the cacheSize to set
	 */
	public void setCacheSize(int cacheSize) {
		pageInfo.setCacheSize(cacheSize);
		// The original cache size is kept apart from the working value.
		pageInfo.setOrigCacheSize(cacheSize);
	}

	/**
	 * @param cacheLimit
	 */
	public void setCacheLimit(int cacheLimit) {
		pageInfo.setCacheLimit(cacheLimit);
	}

	/**
	 * @param multi the multi to set
	 */
	public void setMulti(boolean multi) {
		pageInfo.setMultiOn(multi);
	}

	/**
	 * @param paging the paging to set
	 */
	public void setPaging(boolean paging) {
		pageInfo.setPagingOn(paging);
	}

	/**
	 * @return the paging
	 */
	protected final boolean pagingOn() {
		return pageInfo.isPagingOn();
	}

	/**
	 * @return the multi
	 */
	protected final boolean multiOn() {
		return pageInfo.isMultiOn();
	}

	protected final boolean pagingOrMultiOn() {
		return pageInfo.isPagingOn() || pageInfo.isMultiOn();
	}

	protected final int pagingRecords() {
		return pageInfo.getPage() * pageInfo.getPageSize();
	}

	protected void updateGridInfo() {
		gridInfo.setSearchProperty(getSearchProperty());
		gridInfo.setSortColumn(getSortProperty());
		gridInfo.setSortDirection(getSortDirection());
		// The selected filter is changed only for a dirty filter; "*" marks an active filter that
		// has no name.
		if (hasActiveFilter()) {
			String filterName = getFilterName();
			if (StringUtils.isNotEmpty(filterName)) {
				gridInfo.setSelectedFilter(filterName);
			}
			else {
				gridInfo.setSelectedFilter("*");
			}
		}
	}

	/**
	 * Set searchProperty on current filter where the search is going to be performed
	 * 
	 * @param property search property
	 */
	protected void setSearchProperty(String property) {
		// A comma separated list becomes several search properties; a null or empty value gives
		// null or an empty array.
		String[] props = StringUtils.split(searchMapping.containsKey(property) ? searchMapping.get(property) : property, ',');
		getFilter().setSearchProperties(props);
	}

	/**
	 * Set sort property and direction on current filter
	 * 
	 * @param property sort property (attribute name)
	 * @param direction sort direction
	 */
	protected void setSortProperty(String property, String direction) {
		// The property name is turned into column names and an order by clause; all three filter
		// fields are set together so they stay consistent.
		String columns = columnMapping.containsKey(property) ? columnMapping.get(property) : ColumnUtils
				.getColumnNameForProperty(property);
		String orderByClause = ColumnUtils.toOrderByClause(columns, direction);
		getFilter().setSortProperty(property);
		getFilter().setSortDirection(direction);
		getFilter().setOrderByClause(orderByClause);
	}

	/**
	 * @return search property
	 */
	protected String getSearchProperty() {
		String[] props = getFilter().getSearchProperties();
		// Only the first search property is reported back to the grid.
		return ArrayUtils.isNotEmpty(props) ? props[0] : null;
	}

	/**
	 * @return sort property
	 */
	protected String getSortProperty() {
		return getFilter().getSortProperty();
	}

	/**
	 * @return sort direction
	 */
	protected String getSortDirection() {
		return getFilter().getSortDirection();
	}

	/**
	 * @return the filter
	 */
	public F getFilter() {
		return filter;
	}

	public void setFilter(F newFilter) {
		this.filter = newFilter;
	}

	public void setColumnMapping(Map<String, String> columnMapping) {
		this.columnMapping = columnMapping;
	}

	public void setSearchMapping(Map<String, String> searchMapping) {
		this.searchMapping = searchMapping;
	}

	@Override
	public Class<?> getBeanType() {
		return ContextBeanUtils.getCachedBeanClass(this.getClass());
	}

	@Override
	public GridInfo getGridInfo() {
		return gridInfo;
	}

	public List<B> getRows() {
		return list;
	}

}
