package cz.drabevex.mvc.js;

/**
 * Rozhraní objektu Frame
 */
public class Frame extends Window {
	
	//---------------------------------------------------------------------------------------------
	// HTMLElement 
	//---------------------------------------------------------------------------------------------
	
	/**
	 * Zdroj framu
	 */
	public String src;

	/**
	 * Zákaz změny velikosti framu
	 */
	public boolean noResize;
	
	//---------------------------------------------------------------------------------------------
	
}
