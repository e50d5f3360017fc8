package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * Warning that also remembers which property caused it.
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class PropertyBindWarning extends WarningMessage {

  private final String property;

  /**
   * @param property Nazev parametru, ktery zpusobil chybu.
   */
  public PropertyBindWarning(final String messageKey, final String property) {
    // The property name is also the first message argument.
    super(messageKey, property);
    this.property = property;
  }
  /**
   * @param property Nazev parametru, ktery zpusobil chybu.
   * @param arg Dalsi argument zpravy.
   */
  public PropertyBindWarning(final String messageKey, final String property, final Object arg) {
    // Message arguments are the property, then arg.
    super(messageKey, property, arg);
    this.property = property;
  }
  /**
   * @param args Pole parametru, z kterych tu ma byt v args[0] nazev vlastnosti.
   */
  public PropertyBindWarning(final String messageKey, final Object[] args) {
    super(messageKey, args);
    // A non-String args[0] throws ClassCastException.
    this.property = (String) args[0];
  }

  /**
   * @return Nazev parametru, ktery zpusobil chybu.
   */
  public String getProperty() {
    return property;
  }
}
