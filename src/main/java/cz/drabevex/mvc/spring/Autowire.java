/*
 * Autowire choices; NO carries null, which the reader maps to AUTOWIRE_NO.
 */
package cz.drabevex.mvc.spring;

public enum Autowire {

	BY_NAME("byName"),
	BY_TYPE("byType"),
	NO(null);
	
	public final String value;

	private Autowire(String value) {
		this.value = value;
	}

}
