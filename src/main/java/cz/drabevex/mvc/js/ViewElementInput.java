package cz.drabevex.mvc.js;

import cz.drabevex.mvc.components.form.ViewElement;

/**
 * Reprezentace proxovaných atributů elementů obecně
 */
public class ViewElementInput extends Element {
	/**
	 * Hodnota zobrazená v JS komponentě
	 */
	public Object viewValue;
	/**
	 * Zdrojová view komponenta
	 */
	public ViewElement source;
}
