package cz.drabevex.mvc.js;

import cz.drabevex.mvc.components.grid.MVCTableCellElement;
import cz.drabevex.mvc.components.grid.MVCTableRowElement;

/**
 * Callback contract a grid table invokes on row and cell events. Rows are addressed three ways: by
 * row model (onNewRow, onClearForm), by element (onClickRow, onOpenEditor) and by plain int
 * (onDeleteRow index, onCheckRow offset). onInsertRow and onChooseRow take no argument, so they
 * act on the current selection.
 */
public interface GridTableOperation {
	
	/**
	 * Call this function when a new row is added
	 * @param tableRowModel - row model
	 */
	void onNewRow(Object tableRowModel); 
	
	
	/**
	 * Remove row on actual index
	 * @param index
	 */
	public void onDeleteRow(int index); 
	
	/**
	 * Call if editing is enabled and clear picker button is pressed
	 * @param tableRowModel - row model
	 */
	public void onClearForm(Object tableRowModel); 
	
	/**
	 * Function which is trigered on row click Event. Could be used instead of HREF.
	 * @param row - clicked row
	 */
	public void onClickRow(MVCTableRowElement row); 
	
	
	/**
	 * Function for editing grid
	 * @param cell - cell to edit
	 */
	public void onOpenEditor(MVCTableCellElement cell);
	
	/**
	 * Function which insert row before actual selected. If empty row is selected, new row will be as a first row.
	 */
	public void onInsertRow();
	
	/**
	 * Function for choose a single row
	 */
	
	public void onChooseRow();
	
	/**
	 * Triggered on check/uncheck row
	 * @param rowOffset - actual row offset
	 */
	public void onCheckRow(int rowOffset);
	
	
	/**
	 * Triggered on check/uncheck all rows 
	 * @param val - checked value
	 */
	public void onCheckRows(boolean val);
}
