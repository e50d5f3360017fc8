/*
 * Enum of the scopes a RemoteProxy can bind its generated javascript object to, each constant
 * carrying a lowercase string exposed through a package-private getter.
 */
package cz.drabevex.mvc.dwr;

/**
 * <p>
 * This enum is used in {@link RemoteProxy} to set the local
 * object to which the javascript code is bound,
 * that is, what scope should be used to create a new
 * javascript object for method invocation.
 * Use the APPLICATION, SESSION or PAGE scope values to attach
 * methods to a global object (window-level attachment).
 * Use the REQUEST, and SCRIPT values to attach methods to a function
 * level variable (function-level attachment).
 * </p>
 * For more details see: {@link org.directwebremoting.annotations.ScriptScope}.
 * 
 */
public enum ScriptScope {

    APPLICATION("application"),
    SESSION("session"),
    SCRIPT("script"),
    REQUEST("request"),
    PAGE("page");
	
    /**
     * Each constant passes its lowercase name here, so PAGE.getValue() returns "page".
     */
    private ScriptScope(String value) {
    	this.value = value;
    }

	/**
	 * Get the string of the enum.
	 */
    String getValue() {
		return value;
	}

	private String value;

}
