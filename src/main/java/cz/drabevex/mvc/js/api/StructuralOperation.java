package cz.drabevex.mvc.js.api;

/**
 * Public API of the top level structural operations of the MVC library.
 */
public interface StructuralOperation {

	/**
	 * Adds a view element into the view layout
	 */
	public void addViewElement(ViewOperation newViewElement);

	/**
	 * Focuses a given view element.
	 * 
	 * @return true if the element was focused, false otherwise
	 */
	public boolean focusElement(ViewOperation el);

	/**
	 * Moves focus to the element following the given one.
	 */
	public boolean focusNext(ViewOperation el);
}
