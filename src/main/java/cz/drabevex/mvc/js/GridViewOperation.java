/*
 * Callback contract for deleting a row and for checking one row or all rows.
 */
package cz.drabevex.mvc.js;

public interface GridViewOperation {

	void onDeleteRow(int index);
	void onCheckRow(int index);
	void onCheckRows(boolean checkAll);
}
