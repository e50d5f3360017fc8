package cz.drabevex.mvc.js;

/**
 * Rozhraní listu elementu
 */
public class ElementList extends JSObject {
	
	//------------------------------------------------------------------------------------------
	// HTMLDocument
	//------------------------------------------------------------------------------------------
	
	/**
	 * Vrátí počet prvků seznamu
	 */
	public final int length = 0;
	
	//------------------------------------------------------------------------------------------
	// HTMLElement 
	//------------------------------------------------------------------------------------------

	/**
	 * Vrátí element na dané pozici
	 * @param index
	 */
	public Element item(int index) {
		// Returns null in Java for every index, consistent with length always being 0.
		return null;
	}

	//------------------------------------------------------------------------------------------
	
}
