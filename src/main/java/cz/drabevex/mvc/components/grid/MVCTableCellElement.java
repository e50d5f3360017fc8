/*
 * Renders a grid table cell as a td element carrying its row and cell numbers, with either a link
 * or its inner HTML as content.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.form.ViewElement;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.EntryTableOperation;

public class MVCTableCellElement extends Element {
  
  public EntryTableOperation gridTable;
  public Object cellData;
  public int rowNum, cellNum;
  public MVCLinkElement anchor;
  public ViewElement editor;
  
  public String toHTML() {
    // A link, when set, replaces innerHTML as content; class names are joined by spaces, so
    // classes a and b give class='a b'.
    if (anchor != null) {
      StringBuilder html = new StringBuilder();
      html.append("<td class='").append(classNames().toArray().join(" "));
      html.append("' rowNum='").append(rowNum).append("' cellNum='").append(cellNum).append("'>");
      html.append(anchor.toHTML()).append("</td>");
      return html.toString();
    }
    StringBuilder html = new StringBuilder();
    html.append("<td class='").append(classNames().toArray().join(" "));
    html.append("' rowNum='").append(rowNum).append("' cellNum='").append(cellNum).append("'>");
    html.append(innerHTML).append("</td>");
    return html.toString();
  }
}
