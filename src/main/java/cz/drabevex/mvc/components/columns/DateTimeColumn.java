/*
 * Displays combined date-and-time values in a grid column. Rendering goes through
 * Javascript.printDateTime with a date pattern and a time pattern, which fall back to the DateTime
 * defaults when no pattern has been set.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.components.util.DateTime;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Komponenta pro zobrazeni hodnot datum+cas v gridu.
 * 
 */
@PageComponent
public class DateTimeColumn extends TableColumn<ColumnOptions> {
	
	private String datePattern;
	private String timePattern;

	public DateTimeColumn() {
	}

	/**
	 * Metoda prijima parametry pro inicializaci sloupce gridu (format, labely).
	 * 
	 * @param parent rodicovske <code>Grid</code>
	 * @param opts sloupec konfiguracni objekt
	 */
	public DateTimeColumn(GridViewOperation parent, ColumnOptions opts) {
		super(parent, opts);

		// Each pattern is defaulted on its own, so a column can set only a date pattern and still
		// get the default time pattern.
		if (datePattern == null) datePattern = DateTime.DATE;
		if (timePattern == null) timePattern = DateTime.TIME;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void columnHandler(Element td, dwr.util.RowOptions rowOptions) {
		super.columnHandler(td, rowOptions);
		// Adds a datetime-column class after the inherited cell handling, so styles can target
		// these cells.
		td.appendClassName("datetime-column");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String displayHandler(Object value) {
		return Javascript.printDateTime(value, datePattern, timePattern);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String sortableValue(Object value) {
		// Sorting uses the raw value as a String, not the formatted display text.
		return (String)value;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String tagName() {
		return "datetime-column";
	}
}
