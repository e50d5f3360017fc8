/*
 * Renders the element as an HTML link built from its href attribute and inner HTML.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.js.Element;

public class MVCLinkElement extends Element {
  
  public String toHTML() {
    StringBuilder html = new StringBuilder();
    html.append("<a href='").append(getAttribute("href")).append("'>").append(innerHTML).append("</a>");
    return html.toString();
  }
}
