/*
 * Holds paths of 12x12 GIF icons and builds versioned icon URLs from them.
 */
package cz.drabevex.mvc.components;

import cz.drabevex.mvc.js.JSObject;

public class Icons extends JSObject
{ 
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
  public static final String ICON_EXT = ".gif";
  
  /**
   * Drops the last four characters and adds the suffix before ".gif", so
   * ("/images/ico12x12/date.gif", "7") gives "/images/ico12x12/date7.gif"; the icon must end in a
   * four-character extension.
   */
  public static String addVer(String icon,String verSuffix){
      // inserts the version suffix before the ".gif" extension
      return icon.substring(0,length(icon)-4)+verSuffix+Icons.ICON_EXT;
  }
  
  /**
   * Same result as FormView.icon, with the style path and version passed in.
   */
  public static String icon(String stylePath,String icon,String jsVersion){
      return stylePath+addVer(icon,jsVersion);
  }

}
