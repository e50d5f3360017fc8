/*
 * Base for per-row action columns such as spinners or checks, which render a control in each cell
 * instead of data text. columnHandler decides per row whether to call the subclass's createAction
 * or the hidden placeholder, and shows or hides the header to match. The header is narrowed to
 * minimal width without a label or sort handling, and the cell text is always empty.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.lib.dwr;

/**
 * The TableColumnAction is a base super component for column action components.
 * It provides basic functionality common for column actions (check, radio, etc.)<br/>
 */
public abstract class TableColumnAction extends TableColumn<ColumnOptions> {

	public TableColumnAction() {
		super();
	}
	
	/**
	 * Creates a new TableColumnAction component from passed options.
	 * @see TableColumn#TableColumn(GridViewOperation, ColumnOptions)
	 *
	 * @param page the parent grid
	 * @param opts the column options
	 */
	public TableColumnAction(GridViewOperation page, ColumnOptions opts) {
		super(page, opts);
	}

	@Override
	public void columnHandler(Element td, dwr.util.RowOptions opts) {
		td.appendClassName("grid-action-col");
		
		// Readonly rows and invisible columns get no action at all.
		if (showColumn(opts)) {
			// check row visibility
			boolean visible = (opts.visible != null ? opts.visible : true);
			
			if (visible) {
				createAction(td, opts);
			}
			else {
				createHidden(td, opts);
			}
			
			// The header is toggled together with the cells, so it follows the visibility of the
			// last row rendered.
			if (!this.element.visible()) {
				this.element.show();
			}
		}
		else {
			// The cell is emptied before being hidden, so no earlier action stays inside it.
			td.innerHTML = "";
			td.hide();

			if (this.element.visible()) {
				this.element.hide();
			}
		}
	}
	
	/**
	 * Column visibility decider.
	 *
	 * @param opts the row options
	 * @return true if column could be visible
	 */
	protected boolean showColumn(dwr.util.RowOptions opts) {
		return (!opts.readonly) && isVisible();
	}
	
	/**
	 * Creates a row action.
	 *
	 * @param td the TD element
	 * @param rowOptions the options for current row 
	 */
	protected void createAction(Element td, dwr.util.RowOptions rowOptions) { }
	
	@Override
	public boolean hasLink() {
		return false;
	}
	
	/**
	 * Creates hidden action.
	 *
	 * @param td the TD element
	 * @param rowOptions the options for current row 
	 */
	protected void createHidden(Element td, dwr.util.RowOptions rowOptions) {
		// The cell gets dwr's empty-cell replacement markup in place of the action.
		td.innerHTML = dwr.util._emptyTableCellReplacement;
	}
	
	@Override
	protected void bindDOMEvents() { }
	
	@Override
	public void initHeader() {
		// set one column layout for header action
		this.element.setStyle(new Object() {
			// A 1% width shrinks the column to its content. This replaces TableColumn.initHeader,
			// so no label, sort class or header style is applied.
			String width = "1%";
		});
	}
	
	@Override
	public String displayHandler(Object value) {
		return null;
	}
	
	@Override
	protected String createComponentId(TagContext ctx, TagInfo tag) {
		// Action columns take their id from the tag's id attribute, falling back to the tag name
		// rather than a property.
		return tag.attributeValue("id", tagName());
	}
	
}
