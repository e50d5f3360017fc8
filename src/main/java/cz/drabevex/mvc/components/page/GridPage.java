/*
 * Runs a paged list (grid) page on which each user operation, such as filtering, sorting, paging,
 * deleting a row or running an action, follows the same path: start, fire an event, then call the
 * asynchronous context method with onLoad bound to an event name as the callback. onLoad passes
 * the rows to the view and stores pageInfo. It fires after:load and after:<event>. Then, while the
 * operation is still running, it either schedules loadNextPage on a timer when pageInfo.multiOn is
 * set, or closes the message merge and calls finish. loadNextPage keeps appending pages until the
 * last one and may then load a summary. The count, pageInfo and the pending timer are shared
 * between these steps.
 */
package cz.drabevex.mvc.components.page;

import cz.drabevex.mvc.components.util.LinkInfo;
import cz.drabevex.mvc.components.util.Links;
import cz.drabevex.mvc.components.util.Messages;
import cz.drabevex.mvc.components.util.Synced;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.BeanPageOperation;
import cz.drabevex.mvc.js.api.FilterOperation;
import cz.drabevex.mvc.js.api.GridPageOperation;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.GridPageOptions;
import cz.drabevex.mvc.js.context.JSPageInfo;
import cz.drabevex.mvc.js.context.ListContext;
import cz.drabevex.mvc.js.context.ListResult;
import cz.drabevex.mvc.js.ecma.Array;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.Underscore;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.js.lib.jQuery;

public class GridPage extends BasePage<GridPageOperation, ListContext, GridViewOperation, GridPageOptions> implements GridPageOperation
{
	/**
	 * Number of rows the view currently holds. onLoadData resets it, onLoadNextData adds to it,
	 * and loadNextPage reads it to decide whether to load the summary.
	 */
	protected int count = 0;
	/**
	 * Latest page state from the server, replaced on every load. filterPage, onRefreshPageInfo and
	 * loadNextPage read its fields, so a load must have set it before any of them runs.
	 */
	protected JSPageInfo pageInfo;
	protected String gridModule;
	protected String linkParams;
	/**
	 * Handle of the pending loadNextPage timer, or 0 when none is pending. doAbort and doFinish
	 * cancel it so that no further page is fetched after the operation ends.
	 */
	private long nextPageTimeout = 0;
	/**
	 * Delay in milliseconds before each further page is fetched during a multi-page load.
	 */
	private int loadingDelay = 100;

	/**
	 * These Function-typed fields share their names with methods below. The code calls bind on
	 * them to pass those methods as callbacks tied to this page.
	 */
	public Function/*void*/ onNavigationStart;
	public Function/*void*/ onSelectRow;
	public Function/*void*/ onNavigateRow;

	protected Function/*void*/ onSaveFilter;
	protected Function/*void*/ onDeleteFilter;

	public Function/*void*/ loadList;

	protected Function/*void*/ onAfterSave;
	protected Function/*void*/ onLeaveEntry;
	protected Function/*void*/ onCreateBean;

	protected Function/*void*/ onLoadData;
	protected Function/*void*/ onLoadNextData;
	protected Function/*void*/ onLoadSummary;
	protected Function/*void*/ onLoad;
	protected Function/*void*/ onLoadPageInfo;
	protected Function/*void*/ onLoadEmpty;
	protected Function/*void*/ onRefreshPageInfo;

	private Function/*void*/ loadNextPage;

	public GridPage(ListContext _context, String _module)
	{
		super(_context, _module);
		gridModule = _module;
	}

	@Override
	public BasePage init()
	{
		super.init();
		// A save or a delete anywhere reloads the list through onAfterSave, and leaving the form
		// clears the row selection through onLeaveEntry; New of the list goes to onCreateBean.
		register("after:save", onAfterSave.bind(this));
		register("after:delete", onAfterSave.bind(this));
		register("leave-form", onLeaveEntry.bind(this));
		register("create-bean", onCreateBean.bind(this));
		initFavoritesLink();
		return this;
	}

	@Override
	protected void initDOM()
	{
		element = Javascript.$grid$page(module);
		Javascript.$GridPage(element);
	}

	public void onNavigationStart()
	{
		// When navigation begins, focus is taken off the search filter element, if one exists.
		FilterOperation search = Javascript.$Filter("search");
		if (search != null)
			search.getElement().blur();
	}

	public void onSelectRow(Object row)
	{
	}

	public void onNavigateRow(Integer rowNum, Object row)
	{
	}

	@Override
	public String getModule()
	{
		return this.gridModule;
	}

	@Override
	public GridPage getPage()
	{
		return this;
	}

	@Override
	public void filterPage(int page)
	{
		start(true);
		fire("filter-page", page);
		// The page number is relative to pageInfo.cacheOffset: with cacheOffset 10 and page 2,
		// page 12 is stored and requested. The filter-page event fires before this value is
		// stored.
		pageInfo.page = pageInfo.cacheOffset + page;
		context.filterPage(pageInfo.page, onLoad.bind(this, "filter-page").onError(onError.bind(this)));
	}
	
	@Override
	public void loadPage(int page, Function callback)
	{
		// Unlike the other loaders, this method does not call start and does not go through
		// onLoad. The caller's callback receives the page, and onRefreshPageInfo receives the
		// counts.
		this.pageInfo.page = page;
		// The DWR batch sends the page load and the page info request together as one request.
		dwr.engine.beginBatch();
		context.loadPage(page, callback.onError(onError.bind(this)));
		context.loadPageInfo(onRefreshPageInfo.bind(this).onError(onError.bind(this)));
		dwr.engine.endBatch();
	}

	@Override
	public void filterColumn(String column, String direction)
	{
		start(true);
		fire("filter-column", column, direction);
		context.filterColumn(column, direction, onLoad.bind(this, "filter-column").onError(onError.bind(this)));
	}

	@Override
	public void invokeFilter(String action, String[] params)
	{
		start(true);
		Javascript.debugPrint("invokeFilter(" + action + "): ");
		fire("invoke-filter", action, params);
		// The filter call is curried with its arguments and run through Synced.run, together with
		// the synced field and the onLoad completion.
		Synced.run(context.invokeFilter.curry(action, params), onLoad.bind(this, "invoke-filter").onError(onError.bind(this)), synced);
	}

	@Override
	public void loadFilter(String filterId)
	{
		start(true);
		fire("load-filter", filterId);
		context.loadFilter(filterId, onLoad.bind(this, "load-filter").onError(onError.bind(this)));
	}

	@Override
	public void submitFilter()
	{
		start(true);
		fire("submit-filter");
		context.submitFilter(onLoad.bind(this, "submit-filter").onError(onError.bind(this)));
	}

	@Override
	public void saveFilter(String filterName)
	{
		start(false);
		fire("save-filter", filterName);
		// Completion goes to onSaveFilter, which fires after:save-filter, closes the message merge
		// and finishes.
		context.saveFilter(filterName, onSaveFilter.bind(this, filterName));
	}

	protected void onSaveFilter(String filterName)
	{
		fire("after:save-filter", filterName);
		Messages.stopMerge();
		finish();
	}

	@Override
	public void deleteFilter(Integer filterId)
	{
		start(false);
		fire("delete-filter", filterId);
		context.deleteFilter(filterId, onDeleteFilter.bind(this, filterId));
	}

	protected void onDeleteFilter(Integer filterId)
	{
		fire("after:delete-filter", filterId);
		finish();
	}

	@Override
	public void cancelFilters()
	{
		start(true);
		fire("cancel-filters");
		context.cancelFilter(onLoad.bind(this, "cancel-filters").onError(onError.bind(this)));
	}

	@Override
	public void suspendFilter(boolean suspend)
	{
		start(true);
		fire("suspend-filter", suspend);
		context.suspendFilter(suspend, onLoad.bind(this, "suspend-filter").onError(onError.bind(this)));
	}

	@Override
	public void loadList()
	{
		start(true);
		context.loadList(onLoad.bind(this, "load").onError(onError.bind(this)));
	}

	protected void onAfterSave()
	{
		// The list reloads only when neither general nor field errors are present. The merge
		// started here is closed by stopMerge in whichever completion path ends the load.
		if (!Messages.hasErrors() && !Messages.hasFieldErrors(null))
		{
			Messages.startMerge();
			loadList();
		}
	}

	/**
	 * New of the list: the form of the module beside the list (formWithList, its FormPageInner
	 * hears create-bean) creates the bean; otherwise the page goes to the form that the rows link
	 * to, which creates one.
	 */
	protected void onCreateBean()
	{
		BeanPageOperation form = (BeanPageOperation) Javascript.mvc.getPage(gridModule + "Bean");
		if (!Javascript.mvc.isValid(form))
			Javascript.window.location = Links.createLinkUri(new Object() {}, Javascript.<LinkInfo>get(view, "linkInfo"), null);
	}

	protected void onLeaveEntry()
	{
		Javascript.debugPrint("leave entry");
		// Passes -1 as the row to select when the form is left.
		view.selectRow(-1);
	}

	@Override
	public void loadEmpty()
	{
		start(true);
		// Fetches page info only, with no rows. onLoadEmpty then stores it and ends the operation.
		context.loadPageInfo(onLoadEmpty.bind(this).onError(onError.bind(this)));
	}

	@Override
	public void filterList(String query, String[] properties)
	{
		start(true);
		fire("filter-list", query, properties);
		context.filterList(query, properties, onLoad.bind(this, "filter-list").onError(onError.bind(this)));
	}

	protected void onLoadData(ListResult result)
	{
		onListResult(result);
		// When result.data is not valid, the view keeps its previous rows and count keeps its
		// previous value.
		if (Javascript.mvc.isValid(result.data))
		{
			Array<Object> data = Javascript.$A(result.data);
			view.setData(data);
			count = data.length;
		}
	}

	protected void onLoadNextData(String eventName, ListResult result)
	{
		onListResult(result);
		Array<Object> data = Javascript.$A(result.data);
		view.addData(data);
		// The count is increased here, not replaced. Calling onLoadPageInfo with "loadNext" lets
		// the multi-page chain schedule the following page.
		count += data.length;
		onLoadPageInfo(eventName, result.pageInfo);
	}

	protected void onLoadSummary(ListResult result)
	{
		onListResult(result);
		view.setSummary(Javascript.$A(result.data));
		// A summary is the final step of a load, so this closes the merge and finishes.
		Messages.stopMerge();
		finish();
	}

	protected void onLoad(String eventName, ListResult result)
	{
		onLoadData(result);
		onLoadPageInfo(eventName, result.pageInfo);
	}

	private void onLoadPageInfo(String eventName, JSPageInfo pgInfo)
	{
		Javascript.debugPrint("onLoad[" + eventName + "]: page=" + pgInfo.page + " pageCount=" + pgInfo.pageCount);
		pageInfo = pgInfo;
		view.setPageInfo(pageInfo);
		fire("after:load");
		// after:load always fires. The event-specific after: event is skipped only for a plain
		// "load".
		if (eventName != "load")
			fire("after:" + eventName);
		// If the operation is no longer running, only the message merge is closed, and finish is
		// not called again.
		if (isRunning())
		{
			if (pageInfo.multiOn)
			{
				// The next page is fetched after loadingDelay ms. Storing the timer handle lets
				// doAbort and doFinish cancel it.
				nextPageTimeout = Javascript.setTimeout(loadNextPage.bind(this), loadingDelay);
			} else
			{
				Messages.stopMerge();
				finish();
			}
		} else
		{
			Javascript.debugPrint("onLoad[" + eventName + "]: finished");
			Messages.stopMerge();
		}
	}

	protected void onLoadEmpty(JSPageInfo pgInfo)
	{
		pageInfo = pgInfo;
		view.setPageInfo(pageInfo);
		fire("after:load");
		Messages.stopMerge();
		finish();
	}

	protected void onRefreshPageInfo(JSPageInfo pgInfo)
	{
		// While the stored totalRows is -1, only a changed pageCount or cacheOffset is copied in.
		// Otherwise only a changed totalRows is copied. The view is refreshed only when something
		// was copied, and all other stored fields keep their loaded values.
		if (pageInfo.totalRows == -1 && (pageInfo.pageCount != pgInfo.pageCount || pageInfo.cacheOffset != pgInfo.cacheOffset))
		{
			pageInfo.cacheOffset = pgInfo.cacheOffset;
			pageInfo.pageCount = pgInfo.pageCount;
			view.setPageInfo(pageInfo);
		} else if (pageInfo.totalRows != pgInfo.totalRows)
		{
			pageInfo.totalRows = pgInfo.totalRows;
			view.setPageInfo(pageInfo);
		}
	}

	private void loadNextPage()
	{
		// Example: page 2 with pageCount 5 gives 3 < 5, so the next page is requested.
		if (pageInfo.page + 1 < pageInfo.pageCount)
		{
			context.loadNextPage(onLoadNextData.bind(this, "loadNext").onError(onError.bind(this)));
		} else
		{
			// Page 4 with pageCount 5 is the last page, and it loads the summary if
			// pageInfo.summary is set. With pageCount 0 and page 0, isLast is false, so the
			// summary loads only because count is 0.
			boolean isLast = pageInfo.page + 1 == pageInfo.pageCount;
			if (pageInfo.summary && (isLast || count == 0))
				context.loadPageSummary(onLoadSummary.bind(this).onError(onError.bind(this)));
			else
			{
				Messages.stopMerge();
				finish();
			}
		}
	}

	@Override
	public void deleteRow(int rowNum)
	{
		start(true);
		fire("delete-row", rowNum);
		context.deleteRow(rowNum, onLoad.bind(this, "delete-row").onError(onError.bind(this)));
	}
	
	@Override
	public void invokeAction(String actionName, Object[] params)
	{
		start(false);
		fire(actionName, params);
		// The event is fired under the action's own name, and completion goes through onLoad under
		// that same name.
		context.invokeAction(actionName, params, onLoad.bind(this, actionName));
	}

	@Override
	protected void doAbort()
	{
		// Cancels any scheduled next-page fetch so an aborted load does not continue.
		Javascript.clearTimeout(nextPageTimeout);
		nextPageTimeout = 0;
	}

	@Override
	protected void doFinish()
	{
		// Finishing likewise cancels a pending next-page timer.
		Javascript.clearTimeout(nextPageTimeout);
		nextPageTimeout = 0;
	}

	public int getLoadingDelay()
	{
		return loadingDelay;
	}

	public void setLoadingDelay(int loadingDelay)
	{
		this.loadingDelay = loadingDelay;
	}

	private void initFavoritesLink()
	{
		// Sets the favourites link's filter id parameter, named module + "FilterId", to _. For a
		// module "orders", an existing "ordersFilterId=17" becomes "ordersFilterId=_". If the
		// parameter is absent, it is appended. An empty or invalid link is left alone.
		String link = jQuery.Methods.j$("#favorite-link").html();
		if (Javascript.mvc.isValid(link) && link != "")
		{
			String filterIdParam = Javascript.mvc.module + "FilterId";
			int filterIdPos = link.indexOf(filterIdParam);
			if (filterIdPos != -1)
				jQuery.Methods.j$("#favorite-link").html(Javascript._S(link).replace(Javascript._R(filterIdParam + "=\\d+"), filterIdParam + "=_"));
			else
				jQuery.Methods.j$("#favorite-link").html(Links.appendParams(link, filterIdParam + "=_"));
		}
	}
	
	private void onListResult(ListResult result)
	{
		// Messages in the result replace the shown ones. A result without messages clears all
		// messages instead.
		if (!Underscore.U_.isUndefined(result.messages))
			Messages.showMessages(result.messages);
		else
			Messages.clearAllMessages();
	}
}
