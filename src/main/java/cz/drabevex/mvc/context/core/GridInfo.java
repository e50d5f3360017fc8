package cz.drabevex.mvc.context.core;

/**
 * State of a page's grid: its paging settings, the searched and sorted column and the selected
 * filter.
 */
public class GridInfo {

	/** Grid info of a page without a grid. */
	public static final GridInfo EMPTY = new GridInfo(new PageInfo());

	private final PageInfo pageInfo;
	private String searchProperty;
	private String sortColumn;
	private String sortDirection;
	private String selectedFilter;

	public GridInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public String getSearchProperty() {
		return searchProperty;
	}

	public void setSearchProperty(String searchProperty) {
		this.searchProperty = searchProperty;
	}

	public String getSortColumn() {
		return sortColumn;
	}

	public void setSortColumn(String sortColumn) {
		this.sortColumn = sortColumn;
	}

	public String getSortDirection() {
		return sortDirection;
	}

	public void setSortDirection(String sortDirection) {
		this.sortDirection = sortDirection;
	}

	public String getSelectedFilter() {
		return selectedFilter;
	}

	public void setSelectedFilter(String selectedFilter) {
		this.selectedFilter = selectedFilter;
	}
}
