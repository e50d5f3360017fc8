/*
 * Lists the bean scopes an annotation can request; each constant carries its scope name as a
 * string.
 */
package cz.drabevex.mvc.spring;

/**
 * Indicates type of context scope.
 */
public enum SpringScope {

	/**
	 * Single instance per Spring container.
	 */
	SINGLETON("singleton"),

	/**
	 * New instance on each request for the bean.
	 */
	PROTOTYPE("prototype"),

	/**
	 * Request scope.
	 */
	REQUEST("request"),

	/**
	 * Session scope.
	 */
	SESSION("session"),

	/**
	 * MVC scope.
	 */
	MVC("mvc");

	/**
	 * Scope value.
	 */
	public final String value;

	/**
	 * Stores the scope name that annotation processing reads through value.
	 */
	private SpringScope(String value) {
		this.value = value;
	}

}
