/*
 * A typed grid view that takes data and a summary, and tracks page info. It addresses rows by
 * number to select, enter, update, delete and highlight them. It exposes the current sort column,
 * sort direction and page number, and builds links from page info and an action index.
 */
package cz.drabevex.mvc.js.api;

import cz.drabevex.mvc.js.context.JSPageInfo;

public interface GridViewOperation<T, PG extends PageOperation> extends StructuralViewOperation<T, PG> {
    
    void addData(T options);
    
    void setSummary(T options);
    
    void setPageInfo(JSPageInfo pageInfo);
    
    String createLink(Object pageInfo, int actionIndex);
    
    void selectRow(int rowNum);
    
    void enterRow(int rowNum);
    
    void updateRow(int rowNum, Object entry);
    
    void deleteRow(int rowNum);
    
    void highlightRow(int rowNum);
    
    void selectColumn(ColumnOperation column);
    
    String getSortColumn();
    
    String getSortDirection();
    
    int getPageNumber();
    
}
