package cz.drabevex.mvc.js.context;

/**
 * Page information data.
 */
public class JSPageInfo {
    /**
     * Currently selected row.
     */
    public int row;
    /**
     * Currently selected page.
     */
    public int page;
    /**
     * Safe number of pages.
     */
    public int pageCount;
    /**
     * Size of a page.
     */
    public int pageSize;
    /**
     * Cache offset.
     */
    public int cacheOffset;
    /**
     * Safe number of all rows, that match the filter.
     */
    public int totalRows;
    /**
     * <code>true</code>, if paging is turned on.
     */
    public boolean pagingOn;
    /**
     * <code>true</code>, if multiselect is turned on.
     */
    public boolean multiOn;
    /**
     * <code>true</code>, if server-side cache contains more than one page.
     */
    public boolean hasMore;
    /**
     * <code>true</code>, if summary row is to be displayed.
     */
    public boolean summary;
    /**
     * List of DataSet ids to display above the current page.
     */
    public int[] datasets;
}
