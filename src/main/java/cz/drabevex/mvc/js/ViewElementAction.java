package cz.drabevex.mvc.js;

/**
 * Proxované akce HTML viewové komponenty
 */
public class ViewElementAction extends Element {
	/**
	 * Obsluha akce submitu
	 */
	public Function onSubmitAction;
	/**
	 * Obsluha akce resetu
	 */
	public Function onResetAction;
	/**
	 * Obsluha akce abortu
	 */
	public Function onAbortAction;
	/**
	 * Obsluha focusovací akce
	 */
	public Function focusAction;
	/**
	 * Metoda akce submitu
	 */
	public void onSubmitAction() {}
	/**
	 * Metoda akce resetu
	 */
	public void onResetAction() {}
	/**
	 * Metoda akce abortu
	 */
	public void onAbortAction() {}
	/**
	 * Metoda focusovací akce
	 */
	public void focusAction() {}
}
