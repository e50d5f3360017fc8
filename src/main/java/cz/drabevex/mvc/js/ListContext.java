/*
 * Extends the page context with list operations: loading rows, pages, summaries and page info,
 * filtering, column requests, deleting rows and paging. Each operation has two overloads, the
 * second taking an extra options object; every body returns null or does nothing.
 */
package cz.drabevex.mvc.js;

import cz.drabevex.mvc.context.PageInfo;

/**
 * JS implementace listového kontextu
 */
public class ListContext extends PageContext {
	
	/**
	 * loadList, loadNextPage and loadPageSummary give rows as Object arrays; only loadPageInfo
	 * gives a PageInfo instead.
	 */
	public Object[] loadList() { return null; }
	public Object[] loadList(Object options) { return null; }
	
	public Object[] loadNextPage() { return null; }
	public Object[] loadNextPage(Object options) { return null; }
	
	public Object[] loadPageSummary() { return null; }
	public Object[] loadPageSummary(Object options) { return null; }
	
	public PageInfo loadPageInfo() { return null; }
	public PageInfo loadPageInfo(Object options) { return null; }
	
	public Object[] filterList(String keyword,String[] properties) { return null; }
	public Object[] filterList(String keyword,String[] properties, Object options) { return null; }
	
	public Object[] submitFilter() { return null; }
	public Object[] submitFilter(Object options) { return null; }
	
	public Object[] cancelFilter() { return null; }
	public Object[] cancelFilter(Object options) { return null; }
	
	/**
	 * saveFilter and its overload are the only list operations here that return nothing.
	 */
	public void saveFilter(Object filterName) { }
	public void saveFilter(Object filterName, Object options) { }
	
	public Object[] loadFilter(Object filterId) { return null; }
	public Object[] loadFilter(Object filterId, Object options) { return null; }
	
	public Object[] deleteFilter(Object filterId) { return null; }
	public Object[] deleteFilter(Object filterId, Object options) { return null; }
	
	/**
	 * Rows and pages are addressed by int numbers, while filters use an untyped id or name.
	 */
	public Object[] deleteRow(int rowNum) { return null; }
	public Object[] deleteRow(int rowNum,Object options) { return null; }
	
	public Object[] filterPage(int page) { return null; }
	public Object[] filterPage(int page,Object options) { return null; }
	
	/**
	 * direction is a free string; no values are checked here.
	 */
	public Object[] filterColumn(String column,String direction) { return null; }
	public Object[] filterColumn(String column,String direction,Object options) { return null; }
	
	/**
	 * nextPage and prevPage take no page number, unlike filterPage.
	 */
	public Object[] nextPage() { return null; }
	public Object[] nextPage(Object options) { return null; }
	
	public Object[] prevPage() { return null; }
	public Object[] prevPage(Object options) { return null; }
}
