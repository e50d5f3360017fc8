package cz.drabevex.mvc.js;

/**
 * Rozhraní pro view komponentu, která je updatovatelná
 */
public interface UpdatableView extends UpdatableElement {
	/**
	 * Registruj podmínku pro ReadOnly
	 */
	public void registerToggleROCond(Function condition);
	/**
	 * Registruj podmínku pro ReadWrite
	 */
	public void registerToggleRWCond(Function condition);
	/**
	 * Registruj podmínku pro Required
	 */
	public void registerToggleReqCond(Function condition);
	/**
	 * Registruj podmínku pro NotRequired
	 */
	public void registerToggleNotReqCond(Function condition);
	/**
	 * Nastav globální readonly viewu
	 */
	public void updateReadonly();
	/**
	 * Nastav globální required viewu
	 */
	public void updateRequired();
	/**
	 * Matchni hodnotu jedné konkrétní hodnoty
	 */
	public boolean matchValue(String value);
	/**
	 * Matchni array hodnot na komponentě
	 */
	public boolean matchValues(String value);
	/**
	 * Registruj callback do viewu
	 */
	public void registerCallback(Function callback);
	/**
	 * Updatovací akce
	 */
	public static Function updateReadonly = null;
	/**
	 * Interface fields are implicitly final, so these null Function constants can never be
	 * reassigned.
	 */
	public static Function updateRequired = null;
	public static Function matchValues = null;
}
