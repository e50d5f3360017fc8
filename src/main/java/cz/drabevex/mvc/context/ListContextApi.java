/*
 * Operations of a list page over beans of type B: loading the list and paging info, paging, column
 * and named filters, saved filters, row actions and row deletion. Most operations return a
 * ListResult carrying rows, messages and PageInfo together.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.context.core.ListResult;
import cz.drabevex.mvc.context.core.PageInfo;
import cz.drabevex.mvc.services.ModuleBeanTemplate;

import java.util.List;

public interface ListContextApi<B> extends PageContextApi, ModuleBeanTemplate<B> {
	ListResult loadList();
	
  PageInfo loadPageInfo();
	
  ListResult filterPage(int row);

	/**
	 * Unlike the ListResult methods, returns bare rows starting at offset, with no messages or
	 * paging state.
	 */
	List<B> loadPage(int offset);

  ListResult filterColumn(String path, String value);

  ListResult filterList(String filterName, String[] value);
  
  ListResult invokeFilter(String filterName, String[] value);
  
	ListResult invokeAction(String actionName, String[] rowIds);
	
	ListResult deleteRow(int index);
	
  void saveFilter(String name);
  
  void deleteFilter(final Integer filterId);

  ListResult loadFilter(Integer filterId);

  ListResult submitFilter();
  
  ListResult cancelFilter();
	
	List<B> getRows();
}
