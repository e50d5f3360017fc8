/*
 * Bean scope names as strings; DEFAULT maps to an empty string, each other constant to its
 * lowercase scope name.
 */
package cz.drabevex.mvc.spring.annotations;

/**
 * Scope
 */
public enum SpringScope {

	DEFAULT(""), SINGLETON("singleton"), PROTOTYPE("prototype"), REQUEST("request"), SESSION(
			"session"), MVC("mvc");

	private final String value;

	SpringScope(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

}
