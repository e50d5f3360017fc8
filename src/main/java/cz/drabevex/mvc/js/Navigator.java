/*
 * Mirrors browser navigator properties as final fields. Every string and array field is fixed at
 * null, while the two boolean fields and both methods always report true.
 */
package cz.drabevex.mvc.js;

public class Navigator extends HTMLNode {

  public final JSObject[] mimeTypes = null;

  public final JSObject[] plugins = null;

  public final String appCodeName = null;

  public final String appMinorVersion = null;

  public final String appName = null;

  public final String appVersion = null;

  public final String cpuClass = null;

  public final String opsProfile = null;

  public final String platform = null;

  public final String systemLanguage = null;

  public final String userAgent = null;

  public final String userLanguage = null;

  public final String userProfile = null;

  public final boolean onLine = true;

  public final boolean cookieEnabled = true;

  /**
   * Final, so subclasses cannot change this constant result.
   */
  public final boolean javaEnabled() {
    return true;
  }

  public final boolean taintEnabled() {
    return true;
  }
}
