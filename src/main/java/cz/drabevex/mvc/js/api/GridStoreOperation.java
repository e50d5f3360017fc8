/*
 * Grid store commands: loading the empty state, the list or a page by offset, and deleting a row.
 * They also cover column filtering and named filters that can be loaded, invoked, saved with a
 * mode, deleted by selection index or cancelled. Only loadPage reports back, through its callback.
 */
package cz.drabevex.mvc.js.api;

import cz.drabevex.mvc.js.ecma.Function;

public interface GridStoreOperation {
    
    void loadEmpty();
    
    void loadList();
    
    void deleteRow(int rowNum);
    
    void filterPage(int offset);
    
    void filterColumn(String property, String value);
    
    void invokeFilter(String name, String[] names);
    
    void loadFilter(String name);
    
    void submitFilter();
    
    void saveFilter(String mode);
    
    void deleteFilter(Integer indexOfSelection);
    
    void cancelFilters();
    
    void filterList(String name, String[] address);

    void loadPage(int offset, Function callback);
    
}
