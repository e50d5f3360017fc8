/*
 * Declares a grid column that is hidden from the start and never renders content. Its cells are
 * emptied and hidden, and its display text is null.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Komponenta informujici o definici neviditelneho sloupce.
 * 
 */
@PageComponent
public class DummyColumn extends TableColumn<ColumnOptions> {

	/**
	 * Komponenta neviditelneho sloupce. Nema zadne zobrazovaci vlastnosti.
	 */
	public DummyColumn() {
	}

	/**
	 * Komponenta neviditelneho sloupce. Nema zadne zobrazovaci vlastnosti.
	 * 
	 * @param parent rodicovske <code>Grid</code>
	 * @param opts konfiguracni objekt sloupce
	 */
	public DummyColumn(GridViewOperation parent, ColumnOptions opts) {
		super(parent, opts);
	}

	@Override
	protected void doInit() {
		super.doInit();
		// Hides the column as soon as its element is built, so columnHandler takes its hiding
		// branch unless the column is shown again later.
		hide();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void columnHandler(Element td, dwr.util.RowOptions opts) {
		// The inherited handler is not called, so these cells never get content. When the column
		// is visible, the cell is left untouched.
		if (!isVisible()) {
			td.innerHTML = "";
			// Hides both the column's own element and the cell.
			element.hide();
			td.hide();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String displayHandler(Object value) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String tagName() {
		return "dummy-column";
	}	

}
