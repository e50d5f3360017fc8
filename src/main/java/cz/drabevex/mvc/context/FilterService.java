/*
 * Declares how list filter beans are loaded from a request, looked up by id or name, defaulted,
 * saved and deleted.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.filters.core.ListFilter;

import javax.servlet.http.HttpServletRequest;

/**
 * Bounding FB by ListFilter makes every method accept or return one concrete filter type.
 */
public interface FilterService<FB extends ListFilter> {

    /**
     * loads filterBean according to the request
     */
    FB loadFilter(HttpServletRequest request, String page);

    FB getFilterById(Integer id);

    FB getFilterByName(String name, String listDesc);

    FB getDefaultFilter(String listDesc, boolean save);

    /**
     * saves filterBean
     */
    void saveFilter(FB bean, String listDesc);

    void deleteFilter(Integer id);

}
