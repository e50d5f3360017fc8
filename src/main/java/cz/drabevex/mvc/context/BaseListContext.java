package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.ShrinkableBean;
import cz.drabevex.mvc.bean.SimpleBean;
import cz.drabevex.mvc.components.GridView;
import cz.drabevex.mvc.components.actions.GoUpAction;
import cz.drabevex.mvc.components.actions.NewEntryAction;
import cz.drabevex.mvc.components.actions.RemoteActionElement;
import cz.drabevex.mvc.components.grid.AlphabetFilter;
import cz.drabevex.mvc.components.grid.CancelFilters;
import cz.drabevex.mvc.components.grid.CheckboxColumn;
import cz.drabevex.mvc.components.grid.CheckboxFilter;
import cz.drabevex.mvc.components.grid.CurrencyColumn;
import cz.drabevex.mvc.components.grid.DateColumn;
import cz.drabevex.mvc.components.grid.DateFilter;
import cz.drabevex.mvc.components.grid.DateTimeColumn;
import cz.drabevex.mvc.components.grid.DeleteColumn;
import cz.drabevex.mvc.components.grid.DummyColumn;
import cz.drabevex.mvc.components.grid.FlagsColumn;
import cz.drabevex.mvc.components.grid.HiddenColumn;
import cz.drabevex.mvc.components.grid.LoadFilter;
import cz.drabevex.mvc.components.grid.NumberColumn;
import cz.drabevex.mvc.components.grid.PagingFilter;
import cz.drabevex.mvc.components.grid.PopupColumn;
import cz.drabevex.mvc.components.grid.PopupFilter;
import cz.drabevex.mvc.components.grid.PopupFormFilter;
import cz.drabevex.mvc.components.grid.PopupWinFilter;
import cz.drabevex.mvc.components.grid.Progress;
import cz.drabevex.mvc.components.grid.SaveFilter;
import cz.drabevex.mvc.components.grid.SearchFilter;
import cz.drabevex.mvc.components.grid.SelectColumn;
import cz.drabevex.mvc.components.grid.SelectFilter;
import cz.drabevex.mvc.components.grid.TextColumn;
import cz.drabevex.mvc.components.grid.TextareaColumn;
import cz.drabevex.mvc.components.grid.TimeColumn;
import cz.drabevex.mvc.dwr.AjaxException;
import cz.drabevex.mvc.interfaces.Action;
import cz.drabevex.mvc.interfaces.Component;
import cz.drabevex.mvc.interfaces.ListAction;
import cz.drabevex.mvc.interfaces.Service;
import cz.drabevex.mvc.util.CollectionUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;

import org.directwebremoting.annotations.RemoteMethod;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseListContext <B, BS extends Service<B>> extends PageContext <B, BS> implements ListContextApi <B> {
	private static final Logger log = LoggerFactory.getLogger(BaseListContext.class);
	protected List<B> list = Collections.emptyList();
	protected final PageInfo pageInfo = new PageInfo();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public abstract List<B> loadList();

	@Override
	@RemoteMethod
	public List<B> filterPage(final int page) {
		// Paging keeps a window of cacheSize pages starting at cacheOffset; a page outside that
		// window triggers a reload, one inside is cut out of the already loaded list.
		if (pageInfo.pagingOn) {
			// A page past pageCount is refused only while pageCount lies strictly between
			// cacheSize and cacheLimit; otherwise the request may move or grow the window.
			if ((page - pageInfo.cacheOffset >= pageInfo.pageCount) && (pageInfo.pageCount > pageInfo.cacheSize
					&& pageInfo.pageCount < pageInfo.cacheLimit)) {
				throw new IllegalStateException("Illegal access to nonexistent page!");
			} else if (page < 0) {
				throw new IllegalStateException("Illegal access to nonexistent page!");
			} else {
				pageInfo.page = page;
				// Moving forward first grows the window to cacheLimit pages; once a page lies
				// beyond cacheLimit, the window is shifted by step() instead.
				if (page - pageInfo.cacheOffset >= pageInfo.cacheSize) {// forwards
					if (page - pageInfo.cacheOffset >= pageInfo.cacheLimit) {
						pageInfo.cacheOffset += pageInfo.step();
					} else {
						pageInfo.cacheSize = pageInfo.cacheLimit;
					}
					return loadList();
				} else if (page - pageInfo.cacheOffset < 0) {// backwards
					// A single backward shift by step(), so a page far below cacheOffset is not
					// brought into range by one call.
					pageInfo.cacheOffset -= pageInfo.step();
					return loadList();
				}
			}
			// Example: pageSize 20, cacheOffset 10, page 12 gives position 2 and items 40 to 59 of
			// list, clipped to list.size().
			int position = pageInfo.page - pageInfo.cacheOffset;
			return list.subList(position * pageInfo.pageSize, Math.min((position + 1) * pageInfo.pageSize, list.size()));
		} else {
			return loadList();
		}
	}

	@SuppressWarnings("unchecked")
	@RemoteMethod
	@Override
	public final List<B> invokeAction(final String actionName, final String[] params) {
		try {
			log.debug("invoke action: " + actionName);
			Action<B> action = actions.get(actionName);
			if (action instanceof ListAction) {
				log.debug("process action: " + actionName);
				// Messages are cleared before processing so only this action's messages are shown;
				// the list is reloaded only when process returns true, otherwise the result is
				// null.
				messages.clear();
				if (((ListAction<B>) action).process(this, params, messages)) {
					showMessages();
					return loadList();
				} else {
					showMessages();
				}
			} else {
				showMessages();
			}
			return null;
		} catch (Throwable e) {
			throw dispatchError(e);
		}
	}

	/**
	 * If the rows implement {@link cz.drabevex.mvc.bean.ShrinkableBean},
	 * hook them up with the filter and return the result. See getShrinkFilter for further info.
	 * @param result
	 * 			Query result to process
	 * @return <code>result</code>, with its shrinkable rows filtered if <code>getShrinkFilter</code> is not null.
	 * @see ShrinkableBean#filter(java.util.Set)
	 * @see #getShrinkFilter()
	 */
	protected List<B> preprocessResult(final List<B> result) {
		Set<String> shrinkFilter = getShrinkFilter();
		if (shrinkFilter != null) {
			// These two properties are always kept, presumably so shrunk rows still work as
			// labels; the set returned by getShrinkFilter is changed in place.
			shrinkFilter.add("labelText");
			shrinkFilter.add("labelValue");
			for (B row : result) {
				if (row instanceof ShrinkableBean) {
					((ShrinkableBean) row).filter(shrinkFilter);
				}
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * Extract page from translated list if paging or multi page is on.
	 *
	 * @return Page acessible in <code>list</code> variable if paging or multi page is on;
	 * the whole <code>list</code> otherwise.
	 * @see #list
	 */
	protected List<B> postprocessPaging() {
		if (!(pageInfo.pagingOn || pageInfo.multiOn)) {
			return list;
		}

		int position = pageInfo.page - pageInfo.cacheOffset;
		// Steps back to an earlier page when the requested one would start at or past the end of
		// the list, so subList never gets a start index beyond the end of a list that has shrunk.
		while (position > 0 && ((position * pageInfo.pageSize) >= list.size())) {
			--position;
		}
		return list.subList(position * pageInfo.pageSize, Math.min((position + 1) * pageInfo.pageSize, list.size()));
	}

	@Override
	@RemoteMethod
	public PageInfo loadPageInfo() {
		if (pageInfo.pagingOn) {
			// endIndex je bud velikost celeho nacteneho listu nebo velikost cache (podle toho co je mensi)
			int endIndex = Math.min(pageInfo.cacheSize * pageInfo.pageSize, list.size());
			// hasMore is true only when more rows were loaded than the cache window can show.
			pageInfo.hasMore = list.size() > pageInfo.cacheSize * pageInfo.pageSize;
			pageInfo.pageCount = endIndex / pageInfo.pageSize;
			if (endIndex - (pageInfo.pageCount * pageInfo.pageSize) > 0) {
				pageInfo.pageCount++;
			}
		} else if (pageInfo.multiOn) {
			// Multi mode counts pages over the whole list, rounded up: 45 rows at pageSize 20 give
			// 3 pages.
			pageInfo.pageCount = list.size() / pageInfo.pageSize;
			if (list.size() > pageInfo.pageCount * pageInfo.pageSize) {
				pageInfo.pageCount++;
			}
		}

		return pageInfo;
	}

	@Override
	@RemoteMethod
	public List<B> filterColumn(final String property, final String direction) {
		setSearchProperty(property);
		setSortProperty(property, direction);
		return loadList();
	}

	/** {@inheritDoc} */
	@Override
	public String getModule() {
		// The module name is the simple class name without the "ListContext" suffix, so
		// OrderListContext gives "Order"; other class names fail here, and the session keys below
		// depend on this name.
		String classname = getClass().getSimpleName();
		if (classname.endsWith("ListContext")) {
			return classname.substring(0, classname.indexOf("ListContext"));
		} else {
			throw new IllegalStateException("Unsupported list context class name!");
		}
	}

	public String getFilterSessionKey(){
		return getModule() + "Filter";
	}

	public String getFilterTemplateSessionKey(){
		return getModule() + "FilterTemplate";
	}


	/** {@inheritDoc} */
	@Override
	protected Element getModel(final ServletContext context, final String model) throws IOException, DocumentException {
		Element root = super.getModel(context, model);
		// A model with a "list" element uses only that subtree; otherwise the whole root is used.
		if (root.element("list") != null) {
			return root.element("list");
		} else {
			return root;
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void initComponents() {
		super.initComponents();
		// The same static component instances are added to every list context.
		components.addAll(defaultGridComponents);
	}

	@SuppressWarnings("unchecked")
	private static final Collection<Component<? extends SimpleBean>> defaultGridComponents = CollectionUtils.newList();

	static {
		defaultGridComponents.add(new GridView());
		defaultGridComponents.add(new TextColumn());
		defaultGridComponents.add(new TextareaColumn());
		defaultGridComponents.add(new NumberColumn());
		defaultGridComponents.add(new CurrencyColumn());
		defaultGridComponents.add(new DateColumn());
		defaultGridComponents.add(new TimeColumn());
		defaultGridComponents.add(new DateTimeColumn());
		defaultGridComponents.add(new SelectColumn());
		defaultGridComponents.add(new PopupColumn());
		defaultGridComponents.add(new CheckboxColumn());
		defaultGridComponents.add(new FlagsColumn());
		defaultGridComponents.add(new SearchFilter());
		defaultGridComponents.add(new AlphabetFilter());
		defaultGridComponents.add(new PagingFilter());
		defaultGridComponents.add(new CheckboxFilter());
		defaultGridComponents.add(new SelectFilter());
		defaultGridComponents.add(new PopupFilter());
		defaultGridComponents.add(new PopupWinFilter());
		defaultGridComponents.add(new DateFilter());
		defaultGridComponents.add(new CancelFilters());
		defaultGridComponents.add(new PopupFormFilter());
		defaultGridComponents.add(new LoadFilter());
		defaultGridComponents.add(new SaveFilter());
		defaultGridComponents.add(new Progress());
		defaultGridComponents.add(new NewEntryAction());
		defaultGridComponents.add(new GoUpAction());
		defaultGridComponents.add(new DeleteColumn());
		defaultGridComponents.add(new HiddenColumn());
		defaultGridComponents.add(new DummyColumn());
		defaultGridComponents.add(new RemoteActionElement());
	}

	@Override
	public void setSearchProperty(final String property) {}

	@Override
	public String getSelectedColumn() {
		return null;
	}

	@Override
	public String getSelectedDirection() {
		return null;
	}

	@Override
	public void setSortProperty(final String property, final String direction) {}

	protected abstract String getSortDirection();

	protected abstract String getSortProperty();

	@Override
	public List<B> cancelFilter() {
		return Collections.emptyList();
	}

	@Override
	public void deleteFilter(final Integer filterId) {}

	@Override
	public void saveFilter(final String filterName) {}

	@Override
	public List<B> loadFilter(final Integer filterId) {
		return Collections.emptyList();
	}

	/**
	 * Sets the page size
	 * @param pageSize the page size
	 */
	public void setPageSize(final int pageSize) {
		pageInfo.pageSize = pageSize;
	}

	/**
	 * Sets the cache size
	 * @param cacheSize the cache size to set
	 */
	public void setCacheSize(final int cacheSize) {
		pageInfo.cacheSize = cacheSize;
		// origCacheSize records the configured size, because filterPage grows cacheSize to
		// cacheLimit.
		pageInfo.origCacheSize = cacheSize;
	}

	/**
	 * Sets the cache limit.
	 * @param cacheLimit the cache limit to set
	 */
	public void setCacheLimit(final int cacheLimit) {
		pageInfo.cacheLimit = cacheLimit;
	}

	/**
	 * Sets the paging.
	 * if paging is on, lots of whistles and bells related to paging are turned on too.
	 * Otherwise, almost all of them are inactive.
	 * @param paging new value of <code>paging</code> property.
	 */
	@Override
	public void setPaging(final boolean paging) {
		pageInfo.pagingOn = paging;
	}

	/**
	 * Sets the multi page mode.
	 * if multi is on, the loaded list is split into pages without cache paging.
	 * @param multi new value of <code>multi</code> property.
	 */
	public void setMulti(final boolean multi) {
		pageInfo.multiOn = multi;
	}

	/** {@inheritDoc} */
	@Override
	public List<B> submitFilter() {
		//default implementation
		throw new AjaxException("exception.not.implemented");
	}

	public boolean hasActiveFilter() {
		return false;
	}

	public String getFilterName(){
		return "";
	}
}
