/*
 * Shows or hides the toolbar view only when its visibility would actually change. It skips
 * elements the visitor grants neither rights nor read permission on, and takes its id from the
 * element.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.context.ModelVisitor;

import org.dom4j.Element;

public class ToolbarElement extends ComponentElement {

  public void enableView() {
    if(!visible()) {
      show();
    }
  }
  
  public void disableView() {
    if(visible()) {
      hide();
    }
  }
  
  /**
   * An element is kept if either check passes, so read permission alone is enough.
   */
  protected boolean ignoreComponent(ModelVisitor context, Element element) {
    return !(context.hasRights(element) || context.hasReadPermission(element));
  }
  
  protected String initComponentId(Element element) {
    return element.attributeValue("id");
  }
  
  public String tagName() {
    return "toolbar";
  }
}
