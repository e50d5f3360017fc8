package cz.drabevex.mvc.js;

/**
 * Rozhraní pro elementy, které jsou updatovatelné
 */
public interface UpdatableElement {
	/**
	 * Nastav globální enability elementu
	 */
	public void updateEnabled();
	/**
	 * Registruj podmínku pro zapnutí elementu
	 */
	public void registerToggleOnCond(Function condition);
	/**
	 * Registruj podmínku pro vypnutí elementu
	 */
	public void registerToggleOffCond(Function condition);
	/**
	 * Updatovací akce
	 */
	public static Function updateEnabled = null; 
}
