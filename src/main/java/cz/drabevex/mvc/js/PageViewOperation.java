package cz.drabevex.mvc.js;

/**
 * Operace stránkového view
 */
public interface PageViewOperation {
	/**
	 * Načti kontextovou cestu
	 */
	String getContextPath();
	/**
	 * Načti javascriptovou verzi
	 */
	String getJsVersion();
	/**
	 * Načti modul
	 */
	String getModule();
	/**
	 * Získej URI ikonky
	 */
	String icon(String iconName);
}
