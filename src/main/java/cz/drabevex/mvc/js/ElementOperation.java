package cz.drabevex.mvc.js;

/**
 * Rozhraní pro element
 */
public interface ElementOperation {
	
	/**
	 * Event na změnu hodnoty
	 * @param value
	 */
	public void onChangeValue(Object value);
	
}
