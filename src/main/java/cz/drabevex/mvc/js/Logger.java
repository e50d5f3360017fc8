package cz.drabevex.mvc.js;

/**
 * Vývojářský log
 */
public class Logger {
	/**
	 * Element zobrazení logu
	 */
	private Element view;
	/**
	 * Inicializace logu
	 */
	public void init() {}
	/**
	 * Zobraz log
	 */
	public void show() {}
	/**
	 * Tiskni text
	 */
	public void print(String txt) {}
	/**
	 * Vyprázdni log
	 */
	public void clear() {}
}
