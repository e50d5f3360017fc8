/*
 * A table row extended with cell data and a cell number. It also has an editor that can be built
 * from display and sort values, read, replaced, or given a new value with a boolean outcome.
 */
package cz.drabevex.mvc.js.api;

import cz.drabevex.mvc.js.ecma.Element;

public interface TableCellOperation extends TableRowOperation {

    Object getCellData();
    
    int getCellNum();
    
    boolean updateEditorValue(Object value);
    
    Element createEditor(String displayValue, String sortValue);
    
    FormFieldOperation getEditor();
    
    void setEditor(FormFieldOperation editor);
    
}
