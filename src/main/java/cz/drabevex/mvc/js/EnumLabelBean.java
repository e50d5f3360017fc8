/*
 * Plain holder pairing an enum value with its display text.
 */
package cz.drabevex.mvc.js;

public class EnumLabelBean {

  public String labelValue;

  public String labelText;  
}
