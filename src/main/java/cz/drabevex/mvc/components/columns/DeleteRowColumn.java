/*
 * Adds a per-row remove icon to a grid that deletes its row through the page. When a confirmation
 * text is set, the user is asked first. processAttributes writes the localized confirmText unless
 * the tag has a noconfirm attribute, so by default deletion asks for confirmation.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.ActionButton;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.Event;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class DeleteRowColumn extends TableColumnAction {
	
	protected String confirmText;
	
	private Function onDeleteRowAction;
	
	/**
	 * <code>DeleteRowColumn</code> uchovava informace k smazani radku po akci v definovanem sloupci.
	 */
	public DeleteRowColumn() {}

	/**
	 * <code>DeleteRowColumn</code> uchovava informace k smazani radku po akci v definovanem sloupci.
	 * @param parent rodicovske <code>Grid</code>
	 * @param opts sloupec konfiguracni objekt
	 */
	public DeleteRowColumn(GridViewOperation parent, ColumnOptions opts) {
		super(parent, opts);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createAction(Element td, dwr.util.RowOptions opts) {
		// The button id joins the column id and the row number, for example column "del" on row 3
		// gives "del-3", so ids are unique per row.
		ActionButton nav = (ActionButton) ComponentUtils.newIconAction(this.id + "-" + opts.row.rowNum, "remove");
		// The handler is bound to this column with the row number as an extra argument, so the
		// click knows which row to delete.
		nav.executeAction = onDeleteRowAction.bindAsEventListener(this, Integer.valueOf(opts.row.rowNum));
		td.appendChild(nav);
	}
	
	private boolean onDeleteRowAction(Event event, int rowNum) {
		// Returns false after the row is deleted and true when the user cancels.
		if (confirmed()) {
			page.deleteRow(rowNum);
			return false;
		}
		return true;
	}
	
	protected boolean confirmed() {
		// With no confirmText, deletion goes ahead without any prompt.
		if (confirmText != null) {
			return Javascript.confirm(confirmText);
		}
		return true;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		// With noconfirm present, confirmText is never written, so confirmed() always returns
		// true.
		if (!tag.hasAttribute("noconfirm")) {
			TagUtils.addLocalized(ctx.getOutput(), tag, "confirm", "confirmText", "confirm.delete");
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String tagName() {
		return "delete-row-action";
	}
}
