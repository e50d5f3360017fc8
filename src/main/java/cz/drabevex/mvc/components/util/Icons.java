/*
 * Keeps relative paths of 12x12 icon images and turns one into a full URL by prefixing the MVC
 * style path and appending the JS version string.
 */
package cz.drabevex.mvc.components.util;

import cz.drabevex.mvc.js.Javascript;

public class Icons {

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

  /**
   * This is plain concatenation, so any separator must already be part of the suffix.
   */
  public static String addVer(String icon, String verSuffix) {
    return icon + verSuffix;
  }

  /**
   * For example, icon(Icons.EDIT) yields stylePath + "/images/ico12x12/edit.gif" + jsVersion.
   */
  public static String icon(String icon) {
    return Javascript.mvc.stylePath + addVer(icon, Javascript.mvc.jsVersion);
  }
}
