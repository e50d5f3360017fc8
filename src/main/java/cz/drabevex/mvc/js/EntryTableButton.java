package cz.drabevex.mvc.js;

/**
 * Rozhraní komponenty EntryTableButton
 */
public class EntryTableButton extends ActionButton {
	
	/**
	 * přípustné operace řídící grid
	 */
	public EntryTableOperation gridTable;
	
	/**
	 * Hodnota řádku
	 */
	public Object rowValue;
	
	/**
	 * Číslo řádku
	 */
	public Integer rowNum;
	
}
