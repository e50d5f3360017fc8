package cz.drabevex.mvc.js;

/**
 * JS rozhraní pro práci s regulárními výrazy
 */
public class Regex extends JSObject {
	/**
	 * Spustí parser pro konkrétní string
	 */
	public Array exec(String str) { return null; }
	/**
	 * Otestuj zda string vyhovuje výrazu
	 */
	public boolean test(String str) { return false; }
	/**
	 * Výpočet vyhovění výrazu
	 */
	public Array match(String str) { return null; }
}
