package cz.drabevex.mvc.js;

/**
 * Opakovací mašina (obdoba setInterval)
 */
public class PeriodicalExecuter extends JSObject {
	/**
	 * Konstruktor scheduler
	 */
	public PeriodicalExecuter(Function function, double delay) {}
	/**
	 * Zastaví běžící opakovací mašinu
	 */
	public void stop() {}
}
