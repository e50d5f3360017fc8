/*
 * Binds a column operation to a table cell as an updatable operation. The constructor only stores
 * its two arguments, while update, onCond and offCond have empty bodies and matchingValue gives an
 * empty string for every property.
 */
package cz.drabevex.mvc.components.cond;

import cz.drabevex.mvc.components.dom.MVCTableCellElement;
import cz.drabevex.mvc.js.api.ColumnOperation;
import cz.drabevex.mvc.js.api.UpdatableOperation;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;

public class UpdatableGridRow extends JSObject implements UpdatableOperation {

	private ColumnOperation column;
	private MVCTableCellElement td;
	
	public UpdatableGridRow(ColumnOperation _col, MVCTableCellElement _td) {
		column = _col;
		td = _td;
	}

	@Override
	public void update(final String type) {
	}
	
	@Override
	public void onCond(String type,Function cb) {
	}
	
	@Override
	public void offCond(String type,Function cb) {
	}
	
	@Override
	public String matchingValue(String property) {
		return "";
	}
}
