package cz.drabevex.mvc.js;

/**
 * Proxovaná šablona
 * - rovná se JS Prototype Template
 */
public class Template extends JSObject {
	/**
	 * Konstruktor šablony
	 */
	public Template(String templ) {}
	/**
	 * Exekuce šablony
	 */
	public String evaluate(Object bean) { return null; }
}
