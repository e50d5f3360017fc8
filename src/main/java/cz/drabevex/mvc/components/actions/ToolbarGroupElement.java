/*
 * Keeps all toolbar behaviour and changes only the reported tag name.
 */
package cz.drabevex.mvc.components.actions;

public class ToolbarGroupElement extends ToolbarElement {

  public String tagName() {
    return "toolbar-group";
  }
}
