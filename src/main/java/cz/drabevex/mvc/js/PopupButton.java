package cz.drabevex.mvc.js;

/**
 * Tlačítko pop-upu
 */
public class PopupButton extends Element {
	/**
	 * Callee pop-upu
	 */
	public Function popupFunc;
	/**
	 * Callee zrušení pop-upu
	 */
	public Function cleanFunc;
	/**
	 * Volání pop-upu
	 */
	public void popupFunc() {}
	/**
	 * Zrušení pop-upu
	 */
	public void cleanFunc() {}
}
