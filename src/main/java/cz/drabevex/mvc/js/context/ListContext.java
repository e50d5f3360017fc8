/*
 * Declares the list-page operations of a PageContext: loading the list, its pages, page info and
 * summary, applying, submitting, loading, saving and deleting filters, filtering by column and
 * deleting rows. Each operation is an abstract void method that takes a Function callBack last, so
 * outcomes are delivered through the callback. As in BeanContext, each method has a public
 * Function field of the same name, null until assigned, and concrete subclasses provide the
 * bodies.
 */
package cz.drabevex.mvc.js.context;

import cz.drabevex.mvc.js.ecma.Function;

/**
 * A context to lists in MVC JS framework.
 */
public abstract class ListContext extends PageContext {
    /**
     * Loads the list for the current dataset and reports through callBack; with no other argument,
     * the context's own state decides what is loaded.
     */
    public abstract void loadList (Function callBack);

    /**
     * <code>loadNextPage (callBack)</code> <br/>
     * Loads next page from the server-side cache.
     */
    public abstract void loadNextPage (Function callBack);

    /**
     * <code>loadPageSummary (callBack)</code> <br/>
     * Loads summary data.
     */
    public abstract void loadPageSummary (Function callBack);

    /**
     * <code>loadPageInfo (callBack)</code> <br/>
     * Loads page information.
     */
    public abstract void loadPageInfo (Function callBack);

    /**
     * <code>filterList (name, params, callBack)</code> <br/>
     * Applies filter to the current dataset. The filter container page object defines the available filter types and the corresponding callback functions.
     *
     * @param name Name of the dataset callBack, which controls server-side dataset processing like filtering etc. callBack may be undefined (empty/false/'') to use the default filter callBack for the context.
     * @param params Array of parameters to be passed to the server-side
     */
    public abstract void filterList (String name, String params[], Function callBack);

    /**
     * <code>submitFilter (callBack)</code> <br/>
     * Submit html form for filtering. Use this function if filtering of the dataset should be executed by html form submit. Filter form may be defined in any of the .jsp pages in
     * the container object (overlay template .jsp, root page .jsp or any subpage .jsp or included local element .jsp. Form should be named by the callBack name, that prefixes the
     * rules for the submited data processing. Any of the callback names ending with -filter (../json/*-filter) do handle the submited form data by creating data-filter for current
     * dataset callBack (the callback named by the form name prefix).
     */
    public abstract void submitFilter (Function callBack);

    /**
     * <code>cancelFilter (callBack)</code><br/>
     * Cancels locally filtered dataset.
     */
    public abstract void cancelFilter (Function callBack);

    /**
     * <code>suspendFilter (suspend, callBack)</code><br/>
     * Suspends the filter (all rows) or uses it again.
     */
    public abstract void suspendFilter (boolean suspend, Function callBack);

    /**
     * <code>loadFilter (id, callBack)</code><br/>
     * Load one selected filter as the current filter. The filter definition (fixfilter property) contains a dataset of prepared filters to be applied to the current dataset.
     *
     * @param id Filter name or unique identifier.
     */
    public abstract void loadFilter (Object id, Function callBack);

    /**
     * <code>deleteFilter (id, callBack)</code><br/>
     * Delete the filter definition from the filter dataset.
     *
     * @param id Filter name or unique identifier.
     */
    public abstract void deleteFilter (Object id, Function callBack);

    /**
     * <code>delete-row (key, callBack)</code><br/>
     * Delete row from list.
     *
     * @param key Selection key.
     */
    public abstract void deleteRow (int key, Function callBack);

    /**
     * <code>filter-page (no, callBack)</code><br/>
     * Load page according to given pageNr and selectBeanId.
     *
     * @param pageNo integer Page number.
     */
    public abstract void filterPage (int pageNo, Function callBack);

    /**
     * <code>load-page</code><br/>
     * Load page according to given pageNr and selectBeanId.
     *
     * @param pageNo integer Page number.
     */
    public abstract void loadPage (int pageNo, Function callBack);

    /**
     * <code>filter-column (column, filter, callBack)</code><br/>
     * Filter the list by the given column.
     *
     * @param column column to filter.
     * @param filter filter to apply.
     */
    public abstract void filterColumn (String column, String filter, Function callBack);

    /**
     * <code>save-filter (filter, callBack)</code><br/>
     * Save the filter.
     *
     * @param filter from filter form.
     */
    public abstract void saveFilter (Object filter, Function callBack);

    /**
     * Function counterparts of the abstract methods above, one per method and null by default;
     * fields and methods live in separate Java namespaces, so each pair shares a name.
     */
    public Function loadList = null;
    public Function loadNextPage = null;
    public Function loadPageSummary = null;
    public Function loadPageInfo = null;
    /**
     * Counterpart of filterList(String, String[], Function); its params array is declared in the
     * C-style form String params[], which is the same type as String[].
     */
    public Function filterList = null;
    public Function submitFilter = null;
    public Function cancelFilter = null;
    public Function suspendFilter = null;
    public Function loadFilter = null;
    public Function deleteFilter = null;
    /**
     * Counterpart of deleteRow(int, Function); the selection key is a primitive int, so no null
     * key can be passed.
     */
    public Function deleteRow = null;
    /**
     * Counterpart of filterPage(int, Function), which shares its signature with loadPage, so only
     * the member name distinguishes the two.
     */
    public Function filterPage = null;
    public Function loadPage = null;
    /**
     * Counterpart of filterColumn(String, String, Function), which takes the filter as a String,
     * while saveFilter takes an Object filter.
     */
    public Function filterColumn = null;
    /**
     * Counterpart of saveFilter(Object, Function); loadFilter and deleteFilter likewise take
     * Object ids, so a name or an identifier both fit.
     */
    public Function saveFilter = null;
}
