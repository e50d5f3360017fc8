/*
 * Adds a per-row icon link to a grid that opens the row's edit page in a new window. The URL comes
 * from the grid's createLink for that row's data and number.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class EditRowColumn extends TableColumnAction {

	/**
	 * Sloupec editovatelnych radku, slouzi k rychle editaci radku v gridu.
	 */
	public EditRowColumn() {
	}

	/**
	 * Sloupec editovatelnych radku, slouzi k rychle editaci radku v gridu.
	 * 
	 * @param parent rodicovske <code>Grid</code>
	 * @param opts konfiguracni objekt sloupce
	 */
	public EditRowColumn(GridViewOperation parent, ColumnOptions opts) {
		super(parent, opts);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean showColumn(dwr.util.RowOptions opts) {
		// Shown for every row whenever the column is visible; the row options are not consulted.
		return isVisible();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createAction(Element td, dwr.util.RowOptions opts) {
		String url = grid.createLink(opts.rowData, opts.row.rowNum);
		// The link id joins the column id and the row number, so each row's link has a unique id.
		Element nav = ComponentUtils.newIconLink(this.id + "-" + opts.row.rowNum, url, "forward");
		// The _blank target opens the edit page in a new browser window or tab, leaving the grid
		// page in place.
		nav.setAttribute("target", "_blank");
		td.appendChild(nav);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String tagName() {
		return "edit-row-action";
	}
}
