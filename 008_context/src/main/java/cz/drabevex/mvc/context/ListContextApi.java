package cz.drabevex.mvc.context;

import java.util.List;

/**
 * Selectable list context API.
 */
public interface ListContextApi<B> extends PageContextApi {

    //---------------------------------------------
    // List manipulation API
    //---------------------------------------------

    /**
     * Loads whole list to client.
     *
     * @return loaded list
     */
    List<B> loadList();

    /**
     * Load page specific informations (page index, selected column, selected record, etc.)
     *
     * @return page informations
     */
    PageInfo loadPageInfo();

    /**
     * Goes to page.
     *
     * @param page zero based page index
     * @return list of the requested page
     */
    List<B> filterPage(int page);

    /**
     * Sorts column and returns sorted list.
     *
     * @param property field name of property to sort
     * @param direction sort direction (asc/desc)
     * @return sorted list
     */
    List<B> filterColumn(String property, String direction);

    /**
     * Filters list by search string.
     *
     * @param query search string
     * @param properties array with directly searched properties, if not null these are used
     * @return filtered list
     */
    List<B> filterList(String query, String[] properties);

    /**
     * Invokes list filter finds filter by name and invoke with properties
     * @param name of filter to invoke
     * @param properties properties to invoke with
     * @return filtered list
     */
    List<B> invokeFilter(String name, String[] properties);

    /**
     * Invokes action identified by name and provides documents identified by properties.
     * Returns refreshed list.
     */
    List<B> invokeAction(String name, String[] properties);

    /**
     * Deletes concrete row.
     *
     * @param rowNum row number within the current page
     * @return list (from given page after deletion if paging is on)
     */
    List<B> deleteRow(int rowNum);

    /**
     * Saves new named filter
     *
     * @param filterName saved filter name
     */
    void saveFilter(String filterName);

    /**
     * Deletes filter by identifier
     *
     * @param filterId filter identifier
     */
    void deleteFilter(Integer filterId);

    /**
     * Loads previously saved filter by identifier
     *
     * @param filterId filter identifier
     * @return updated list
     */
    List<B> loadFilter(Integer filterId);

    /**
     * Submit filter
     *
     * @return list
     */
    List<B> submitFilter();

    /**
     * Cancel filter
     *
     * @return list
     */
    List<B> cancelFilter();

    //---------------------------------------------
    // Config API
    //---------------------------------------------

    /**
     * Sets whether paging is turned on or not.
     */
    void setPaging(boolean paging);

    /**
     * Sets column property which will be searched.
     */
    void setSearchProperty(String property);

    /**
     * Configures sort using column property & column direction.
     */
    void setSortProperty(String property, String direction);

    //---------------------------------------------
    // Drivers
    //---------------------------------------------

    /**
     * Returns name of the currently selected column.
     */
    String getSelectedColumn();

    /**
     * Returns name of the current sort direction (asc/desc).
     */
    String getSelectedDirection();
}
