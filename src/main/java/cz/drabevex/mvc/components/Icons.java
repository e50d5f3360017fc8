/*
 * Builds versioned icon URLs: addVer replaces the last four characters of an icon path with a
 * version suffix plus ".gif", and icon prefixes the style path to that result.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.js.JSObject;

public class Icons extends JSObject {

  // Icon paths
  public static final String DATE = "/images/ico12x12/date.gif";
  public static final String INSERT = "/images/ico12x12/insert.gif";
  public static final String REMOVE = "/images/ico12x12/remove.gif";
  public static final String EDIT = "/images/ico12x12/edit.gif";
  public static final String CHECK_TRUE = "/images/ico12x12/check-true.gif";
  public static final String CHECK_FALSE = "/images/ico12x12/check-false.gif";
  public static final String ASC = "/images/ico12x12/asc.gif";
  public static final String DESC = "/images/ico12x12/desc.gif";
  public static final String MAGNIFY = "/images/ico12x12/magnify.gif";
  public static final String POPUP = "/images/ico12x12/popup.gif";
  public static final String CLEAN = "/images/ico12x12/clean.gif";
  public static final String MAIL = "/images/ico12x12/mail.gif";
  public static final String ICON_EXT = ".gif";

  /**
   * Method for settings of version to the icon file
   */
  public static String addVer(String icon, String verSuffix) {

    // Whatever the last four characters are, they become ".gif"; with version "3",
    // "/images/ico12x12/date.gif" gives "/images/ico12x12/date3.gif".
    return icon.substring(0, (length(icon) - 4)) + verSuffix + ICON_EXT;
  }

  public static String icon(String stylePath, String icon, String jsVersion) {

    // The style path is joined as given, so "/css" with DATE and version "3" yields
    // "/css/images/ico12x12/date3.gif".
    return stylePath + addVer(icon, jsVersion);
  }
}
