/*
 * Describes a query-by-example request. Paging comes from limit and offset, and ordering, grouping
 * and having are kept as clause strings. Conditions are grouped as one required criteria group
 * plus a list of OR-ed groups; the create methods return new groups typed to the caller's criteria
 * class, and hasCriteria and normalize act on these groups. Extra values ride along in getParams
 * and getData, and the prefix methods add or remove a table prefix across the example.
 */
package cz.drabevex.mvc.bean.core;

import java.util.List;
import java.util.Map;

/**
 * Definice rozhrani pro QBE dotazy.
 */
public interface ExampleBean {

    // Limit setters & getters -----------------------------------------------

    /**
     * Set limit parameters.
     *
     * @param resultsCount Size of querry result.
     */
    void setLimit(int resultsCount);

    /**
     * Return limit parameter.
     *
     * @return Querry result size.
     */
    int getLimit();

    /**
     * Set offset parameter.
     *
     * @param recordsToSkip Offset parameter.
     */
    void setOffset(int recordsToSkip);

    /**
     * Return offset paramater.
     *
     * @return Offset parameter.
     */
    int getOffset();

    // OrderBy ---------------------------------------------------------------

    /**
     * Set order by for sorting exmple bean querry.
     *
     * @param orderByClause Example bean order by clause.
     */
    void setOrderByClause(String orderByClause);

    /**
     * Set order by for sorting exmple bean querry.
     *
     * @param orderByProperty Example bean order by property.
     */
    void setOrderByProperty(String orderByProperty);

    /**
     * Retun order by clause usef in example bean.
     *
     * @return Example bean querry order by caluse.
     */
    String getOrderByClause();

    // GroupBy ---------------------------------------------------------------

    String getGroupByClause();

    /**
     * Group-by and having are set as raw clause strings, in the same way as setOrderByClause.
     */
    void setGroupByClause(String groupByClause);

    // Having ----------------------------------------------------------------

    String getHavingClause();

    void setHavingClause(String havingClause);


    // Criteria
    <C extends ExampleBeanCriteria> C createRequiredCriteria();

    <C extends ExampleBeanCriteria> C createOredCriteria();

    <C extends ExampleBeanCriteria> C createAndCriteria();

    /**
     * The single group returned here is held apart from the OR-ed groups in getOredCriteria.
     */
    ExampleBeanCriteria getRequiredCriteria();

    List<ExampleBeanCriteria> getOredCriteria();

    boolean hasCriteria();

    void normalize();

    // Params ----------------------------------------------------------------

    Map<String, Object> getParams();

    // Data ------------------------------------------------------------------

    Object getData();

    void setData(Object data);

    // Free ------------------------------------------------------------------

    void setSearchString(String property, String searchString);

    /**
     * Array form of the single-property overload above, pairing each property with a search
     * string.
     */
    void setSearchString(String[] properties, String[] searchStrings);

    void createIdCriteria(String property, Object idValue);

    void createRequiredCriteria(String property, Object value);

    /**
     * Same as the two-argument form, but it also names the type handler for the value.
     */
    void createRequiredCriteria(String property, Object value, String typeHandler);

    void addTablePrefix(String tablePrefix);

    void removeTablePrefix(String tablePrefix);

    /** Returns the example to its pool when the query is done (a no-op unless pooled). */
    void recycle();
}
