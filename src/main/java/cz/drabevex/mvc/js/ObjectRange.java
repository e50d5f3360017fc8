package cz.drabevex.mvc.js;

/**
 * Intervalový objekt
 */
public class ObjectRange extends Enumerable {
	/**
	 * Metoda pro test zda prvek spada do intervalu
	 */
	@Override
	public boolean include(Object value) { return false; }
}
