package cz.drabevex.mvc.js;

/**
 * Rozhraní objektu formuláře
 */
public class Form extends Element {

	//------------------------------------------------------------------------------------------
	// HTMLDocument 
	//------------------------------------------------------------------------------------------
	
	/**
	 * Vrátí sadu prvků formuláře
	 */
	public final Element[] elements = new Element[0];
	
	/**
	 * Akce formuláře
	 */
	public String action;
	
	/**
	 * Enctype formuláře
	 */
	public String enctype;
	
	/**
	 * Počet prvků v sadě
	 */
	public final int length = 0;
	
	/**
	 * Metoda formuláře
	 */
	public String method;
	
	/**
	 * Cíl formuláře
	 */
	public String target;

	//------------------------------------------------------------------------------------------
	// HTMLElement 
	//------------------------------------------------------------------------------------------
	
	/**
	 * Provede reset formuláře
	 */
	public void reset() {}
	
	/**
	 * Odešle formulář
	 */
	public void submit() {}
	
	//------------------------------------------------------------------------------------------

}
