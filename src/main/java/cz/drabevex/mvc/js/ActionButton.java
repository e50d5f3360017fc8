package cz.drabevex.mvc.js;

/**
 * Rozhraní komponenty tlačítka
 */
public class ActionButton extends Element {
	
	//------------------------------------------------------------------------------------------
	// callbacky javascript
	//------------------------------------------------------------------------------------------
	
	/**
	 * zavolaná funkce po kliku na tlačítko
	 */
	public Function executeAction;
	
	/**
	 * zavolaná funkce na change buňky
	 */
	public Function focusAction;
	
	/**
	 * spuštění action
	 * @return true je-li volání funkce asynchronní
	 * - pak je na handleru asynchronní metody zároveň provedena i tato metoda
	 */
	public boolean executeAction() {
		// This Java body always returns false, so Java callers never see the asynchronous case
		// described above.
		return false;
	}
	
	/**
	 * Nastavení/odebrání aktivního příznaku komponenty
	 */
	public void focusAction() {
		// The body does nothing, so any focus behaviour has to come through the focusAction field
		// rather than this method.
		return;
	}

}
