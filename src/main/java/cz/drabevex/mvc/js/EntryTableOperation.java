package cz.drabevex.mvc.js;

import cz.drabevex.mvc.components.grid.MVCTableCellElement;
import cz.drabevex.mvc.components.grid.MVCTableRowElement;

/**
 * Rozhraní pro entry table control
 */
public interface EntryTableOperation extends GridViewOperation {

	/**
	 * Nový řádek v tabulce
	 * @param rowValue
	 */
	public void onNewRow(Object rowValue);

	/**
	 * Vymaže celý formulář
	 * @param rowValue
	 */
	public void onClearForm(Object rowValue);

	/**
	 * Kliknutí na řádek
	 * @param row
	 */
	public void onClickRow(MVCTableRowElement row);
	
	/**
	 * Otevření editoru buňky
	 * @param cell
	 */
	public void onOpenEditor(MVCTableCellElement cell);
	
	/**
	 * Vloží prázdný řádek a nastaví fokus na nový řádek
	 */
	public void onInsertRow();
	
	/**
	 * Zvolí řádek vybraný v tabulce
	 */
	public void onChooseRow();
	
}
