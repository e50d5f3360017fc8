/*
 * Shows a comma-separated list of codes as their labels, using the label map it inherits from
 * SelectColumn. It replaces the inherited code-column class with flags-column. The useDelimiter
 * attribute decides whether the labels are joined with ", " or with nothing.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.SelectColumnOptions;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class FlagsColumn extends SelectColumn {

	// Viditelne hodnoty oddeleny dle booleanu useDelimiter
	private boolean useDelimiter = true;

	/**
	 * Komponenta mapovani vice hodnot na jejich vice textove popisy v gridu. 
	 * Pouzivat prednostne nez SelectColumn v pripade definice vice moznosti.
	 */
	public FlagsColumn() {
	}
	
	/**
	 * Komponenta mapovani vice hodnot na jejich vice textove popisy v gridu. 
	 * Pouzivat prednostne nez SelectColumn v pripade definice vice moznosti.
	 * @param parent rodicovske <code>Grid</code>
	 * @param opts konfiguracni objekt sloupce
	 */
	public FlagsColumn(GridViewOperation parent, SelectColumnOptions opts) {
		super(parent, opts);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void columnHandler(Element td, dwr.util.RowOptions rowOptions) {
		super.columnHandler(td, rowOptions);
		// Removes any code-column class so the cell is styled only as a flags column.
		td.removeClassName("code-column");
		td.appendClassName("flags-column");
	}
	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String displayHandler(Object value) {
		String[] lbls;
		// A null or empty value gives an empty string without looking up any labels.
		if (value != null && value != "") {
			// For "A,B" where A maps to "Alpha" and B maps to "Beta", the result is "Alpha, Beta",
			// or "AlphaBeta" when useDelimiter is false.
			lbls = ((String)value).split(",");
			for (int i = 0; i<lbls.length; i++) {
				EnumLabelBean _label = labels.get(lbls[i]);
				// A code with no entry in labels becomes null in the array and still takes a slot
				// in the join.
				lbls[i] = _label != null ? _label.labelText : null;
			}
			return Javascript._JS(lbls).join(useDelimiter ? ", " : "");
		}
		return "";
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "useDelimiter", Boolean.class);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String tagName() {
		return "flags-column";
	}
}
