package cz.drabevex.mvc.js;

import cz.drabevex.mvc.components.grid.TableColumn;

/**
 * Rozhraní pro practi s grid view
 */
public interface GridViewElement {
	
	/**
	 * Provede smazání záznamu v kontextu
	 */
	public final Function onDeleteRow = null;
	
	//------------------------------------------------------------------------------------------
	// objekty do gridu
	//------------------------------------------------------------------------------------------
	
	/**
	 * Načtení datových řádků
	 * @return
	 */
	public Object[] getDataRows();
	
	/**
	 * Vrátí speciální cestu v kontextu
	 * @return
	 */
	public String getPath();
	
	/**
	 * Vrátí ikonu pro grid buňky
	 * @param path
	 */
	public String icon(String path);
	
	/**
	 * Nastavuje bunku, ctena pro achce
	 */
	public final TableColumn selectedColumn = null;
	
	/**
	 * Nastavuje bunku, ctena pro achce
	 * @param cell
	 */
	public void setSelectedColumn(TableColumn cell);
	
	//------------------------------------------------------------------------------------------
	// objekty do gridu
	//------------------------------------------------------------------------------------------
	
	/**
	 * Filtrování sloupce
	 * @param path
	 * @param filter
	 */
	public void filterColumn(String path, String filter);

	/**
	 * Získá číselníkový seznam
	 * @param path
	 * @param callback
	 */
	public void getEnumLabels(String path, Function callback);
	
	//------------------------------------------------------------------------------------------
	// events
	//------------------------------------------------------------------------------------------
	
	/**
	 * Vytvoření parametrů akce řádky
	 * @return
	 */
	public String createRowParams(int row);
	
	/**
	 * Vyvolání akce
	 * @param node
	 * @param value
	 * @param callback
	 */
	public void invokeAction(String node, Object[] value, Function callback);
	
	//------------------------------------------------------------------------------------------

}
