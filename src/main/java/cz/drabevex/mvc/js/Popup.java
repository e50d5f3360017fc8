package cz.drabevex.mvc.js;

/**
 * Objekt pop-upu 
 */
public interface Popup {
	/**
	 * Metoda pro objekt zobrazení pop-upu
	 */
	public void show();
	/**
	 * Metoda pro objekt zobrazení vlastního pop-upu
	 */
	public void showCustom(String message);
	/**
	 * Metoda schování pop-upu
	 */
	public void hide();
	/**
	 * Metoda pro objekt pro přepnutí pop-upu
	 */
	public void toggle();
	/**
	 * Metoda callee akce pro přepnutí pop-upu
	 */
	public void onAction(Event event, Object data);
	/**
	 * Metoda na reset návratových hodnot
	 */
	public void resetReturnValue();
	/**
	 * Toggle pop-upu
	 */
	public static Function toggle = null;
}
