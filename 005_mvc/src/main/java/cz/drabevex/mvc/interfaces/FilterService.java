/*
 * Loads, looks up, saves and deletes ListFilter objects, by request and module, by id, or by
 * module and name; getDefaultFilter takes a createIfNotExists flag.
 */
package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.filters.ListFilter;

import javax.servlet.http.HttpServletRequest;

public interface FilterService<FB extends ListFilter> {

    FB loadFilter(HttpServletRequest request, String module);
    FB getFilterById(Integer filterId);
    FB getFilterByName(String module, String name);
    FB getDefaultFilter(String module, boolean createIfNotExists);
    void saveFilter(FB filter, String module);
    void deleteFilter(Integer filterId);
}
