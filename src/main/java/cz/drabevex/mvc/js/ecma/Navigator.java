/*
 * Declares read-only user-agent facts as final fields, where the strings and arrays are null and
 * the two flags are true, plus two checks that always return true.
 */
package cz.drabevex.mvc.js.ecma;

public class Navigator extends HTMLNode {

	public final String appCodeName = null;
	public final String appMinorVersion = null;
	public final String appName = null;
	public final String appVersion = null;
	/**
	 * cookieEnabled and onLine are constant true and are inlined by the compiler at each read.
	 */
	public final boolean cookieEnabled = true;
	public final String cpuClass = null;
	public final JSObject [] mimeTypes = null;
	public final boolean onLine = true;
	public final String opsProfile = null;
	public final String platform = null;
	public final JSObject [] plugins = null;
	public final String systemLanguage = null;
	public final String userAgent = null;
	public final String userLanguage = null;
	public final String userProfile = null;

	public final boolean javaEnabled () { return true; }

	public final boolean taintEnabled () { return true; }

}
