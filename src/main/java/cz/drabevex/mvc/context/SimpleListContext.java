/*
 * Serves the service's complete list with in-memory paging but no query filtering. filterList only
 * resets paging and returns the list already loaded. invokeFilter runs a named BeanFilter action
 * against this context's ListFilter and then reloads, so any effect must come from the action or
 * the service.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.filters.ListFilter;
import cz.drabevex.mvc.interfaces.Action;
import cz.drabevex.mvc.interfaces.BeanFilter;
import cz.drabevex.mvc.interfaces.SimpleListService;

import java.util.List;

import org.directwebremoting.annotations.RemoteMethod;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * represents a simple list management context
 * 
 * @param <B> domain bean type
 */
public abstract class SimpleListContext<B> extends BaseListContext<B,SimpleListService<B>> {

	final private static Logger log = LoggerFactory.getLogger(SimpleListContext.class);
	
	@Override
	@RemoteMethod
	public List<B> loadList() {
		list = getBeanService().list();
		return postprocessPaging();
	}
	
	@Override
	@RemoteMethod
	public List<B> filterList(String query, String[] properties) {
		// The query and properties are ignored; the list returned is the one loaded last.
		if (pageInfo.pagingOn) pageInfo.reset();
		return list;
	}

	@Override
	@RemoteMethod
	public List<B> invokeFilter(String actionName, String[] properties) {
		if (pageInfo.pagingOn) pageInfo.reset();
		// A missing or non-BeanFilter action is skipped, but the list is still reloaded.
		Action<B> action = actions.get(actionName);
		if (action instanceof BeanFilter) {
			@SuppressWarnings("unchecked")
			BeanFilter<B,? super ListFilter> filterAction = (BeanFilter<B, ? super ListFilter>) action;
			filterAction.process(this, getFilter(), properties, messages);
		}
		return loadList();
	}

	@Override
	@RemoteMethod
	public List<B> deleteRow(int index) {
		//FIXME implementovat metodu pro memory-based seznamy...
		return list;
	}

	private ListFilter filter = new ListFilter();
	
	public ListFilter getFilter() {
		return filter;
	}
	
	public void setFilter(ListFilter filter) {
		this.filter = filter;
	}
	
	@Override
	protected String getSortProperty() {
		return getFilter().getSearchProperty() != null ? getFilter()
				.getSearchProperty() : "";
	}
	@Override
	protected String getSortDirection() {
		// desc only when the order-by clause matches the pattern from its start; otherwise asc.
		if (getFilter().getOrderByClause() != null
				&& getFilter().getOrderByClause().matches("^\\w+\\sdesc.*$"))
			return "desc";
		else
			return "asc";
	}
	
}
