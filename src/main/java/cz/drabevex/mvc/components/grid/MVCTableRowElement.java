/*
 * Renders a grid row as a tr element with its row number, followed by each cell's own HTML in
 * order.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.EntryTableOperation;

public class MVCTableRowElement extends Element {
  
  public EntryTableOperation gridTable;
  public int rowNum;
  
  public String toHTML() {
    // Array appends in the generated script
    String[] _cells = new String[0];
    _cells[_cells.length] = "<tr class='" + classNames().toArray().join(" ") + "' rowNum='" + rowNum + "'>";
    for (int i = 0; i < cells.length; i++) {
      _cells[_cells.length] = cells[i].toHTML();
    }
    _cells[_cells.length] = "</tr>";
    // The pieces are joined with no separator, so the output is the opening tag, the cells and the
    // closing tag back to back.
    return (String)__("_cells.join(\"\")");
  }
}
