/*
 * Formats numeric grid values to a set precision and can add units. The units are either a fixed
 * string or, when the units attribute names a dynamic property, a value read from each row's data.
 * Cells holding negative numbers get a negative class.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.util.Options;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class NumberColumn extends TableColumn<ColumnOptions> {

	// Formatovani vypisu
	protected Integer precision = 0;
	// Jednotky
	protected String units = null;
	// Jednotky se zjistuji z dat radku pri kazdem zobrazeni.
	protected boolean dynamicUnits = false;
	// Povoleni zapornych hodnot
	protected boolean enableNegative = false;

	/**
	 * The last row passed to retrieveValue. getUnits reads dynamic units from it, so retrieveValue
	 * must run for a row before displayHandler formats that row's value.
	 */
	protected Object rowData = null;

	/**
	 * Sloupec ciselnych hodnot v radcich gridu
	 */
	public NumberColumn() {
	}

	/**
	 * Sloupec ciselnych hodnot v radcich gridu
	 * 
	 * @param parent rodicovske <code>Grid</code>
	 * @param opts konfiguracni objekt sloupce
	 */
	public NumberColumn(GridViewOperation parent, ColumnOptions opts) {
		super(parent, opts);
		// If the configured units resolve to a dynamic property, units then holds that property
		// path and is read from each row, not shown as text.
		String prop = Options.getDynamicProperty(this.units, null);

		if (prop != null) {
			this.dynamicUnits = true;
			this.units = prop;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void columnHandler(Element td, dwr.util.RowOptions opts) {
		super.columnHandler(td, opts);
		td.appendClassName("number-column");

		String val = opts.data;
		if (Javascript.mvc.isNumberOrString(opts.data) && opts.data != "") {
			// For example "-3.5" parses to -3.5, so the cell gets the negative class. Empty values
			// and values that are neither numbers nor strings are skipped.
			if (Javascript.parseFloat(opts.data) < 0) {
				// Je zaporne
				td.appendClassName("negative");
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object retrieveValue(Object row) {
		this.rowData = row;
		return super.retrieveValue(row);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String displayHandler(Object value) {
		String val = "" + (String) value;

		if (Javascript.mvc.isNumberOrString(value) && value != "") {
			// Non-numeric and empty values are returned as their plain string form, without
			// formatting or units.
			val = Javascript.formatNumber(Javascript.parseFloat(value), precision);

			String _units = getUnits();
			if (_units != null) {
				// A non-breaking space keeps the number and its unit on one line, for example "12"
				// followed by "kg".
				val += "\u00a0" + _units + "";
			}
		}
		return val;
	}

	private String getUnits() {
		if (this.dynamicUnits) {
			return (String) Javascript.getNestedBeanProperty(rowData, this.units);
		} else {
			return this.units;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "precision", Integer.class);
		// The fixedSize attribute is written under the same precision name as precision, so either
		// one sets the number of decimals.
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "fixedSize", "precision", Integer.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "enableNegative", Boolean.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "units");
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String tagName() {
		return "number-column";
	}
}
