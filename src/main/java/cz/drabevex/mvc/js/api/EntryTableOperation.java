/*
 * A form field whose value is an Object array of rows shown through a grid. It has callbacks for
 * new, cleared, deleted, clicked, inserted, chosen and updated rows and for opening a cell editor.
 */
package cz.drabevex.mvc.js.api;

public interface EntryTableOperation extends FormFieldOperation<Object[]> {
    
    GridViewOperation getGrid();
    
    void onNewRow(Object entry);
    
    void onClearForm(Object entry);
    
    void onDeleteRow(Integer rowNum);
    
    void onClickRow(TableRowOperation row);
    
    void onOpenEditor(TableCellOperation cell);
    
    void onInsertRow();
    
    void onChooseRow();
    
    void onUpdateRow(Object entry, int rowNum);

}
