/*
 * Immutable text/value pair that implements EnumLabel and is marshalled for DWR clients by
 * MVCBeanConverter; all fields are public and final, so an instance never changes after
 * construction.
 */
package cz.drabevex.mvc.enums;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter = MVCBeanConverter.class)
public final class EnumLabelBean implements EnumLabel {

  public final String labelText;
  public final String labelValue;
  public final boolean localized;

  /**
   * Copies text and value from another EnumLabel; localized ends up true because this delegates to
   * the two-argument constructor.
   */
  public EnumLabelBean(EnumLabel l) {
    this(l.getLabelText(), l.getLabelValue());
  }
  /**
   * Uses one string as both text and value, so "A" gives text "A", value "A" and localized true.
   */
  public EnumLabelBean(String value) {
    this(value, value);
  }
  public EnumLabelBean(String label, String value) {
    this.labelText = label;
    this.labelValue = value;
    this.localized = true;
  }
  /**
   * The only constructor that lets the caller set localized; all the others fix it to true.
   */
  public EnumLabelBean(String label, String value, boolean localized) {
    this.labelText = label;
    this.labelValue = value;
    this.localized = localized;
  }

  @Override
  public String getLabelText() {
    return labelText;
  }
  @Override
  public String getLabelValue() {
    return labelValue;
  }

  public boolean isLocalized() {
    return localized;
  }
}
