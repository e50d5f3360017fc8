package cz.drabevex.mvc.js;

/**
 * Rozhraní komponenty tlačítka close
 */
public class CloseButton extends Element {
	
	/**
	 * zavolaná funkce po kliku na tlačítko pro uzavření oka
	 */
	public Function onCloseAction;
	
	/**
	 * Spuštění onCloseAction akce
	 */
	public void onCloseAction() {
		// The body does nothing; the onCloseAction field is what holds the real handler.
		return;
	}
			
}
