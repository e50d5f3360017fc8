/*
 * Table row element whose toHTML joins an opening tr with class and rowNum attributes, each cell's
 * own toHTML output, and the closing tag.
 */
package cz.drabevex.mvc.components.dom;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.TableRowOperation;
import cz.drabevex.mvc.js.ecma.Element;

public class MVCTableRowElement extends Element implements TableRowOperation {

	public int rowNum;
	
	public MVCTableRowElement() {
	}
	
	@Override
	public int getRowNum(){
		return rowNum;
	}
	

	@Override
	public Element getElement() {
		return this;
	}
	
	@Override
	public String toHTML(){
		String row[] = new String[0];
		// Each write at row.length appends, as a JavaScript array grows, and the pieces are joined
		// with no separator.
		row[row.length] = "<tr class='"+classNames().toArray().join(" ")+"' rowNum='"+rowNum+"'>";
		for (int j=0; j<cells.length; j++){
			row[row.length] = cells[j].toHTML();
		}
		row[row.length] = "</tr>";
		return Javascript._JS(row).join("");
	}

}
