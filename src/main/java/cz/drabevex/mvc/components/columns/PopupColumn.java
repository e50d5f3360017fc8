/*
 * Shows a value that carries its own label text, read as an EnumLabelBean, in a grid column styled
 * as text. Its default label key is built from the parent tag's label module and the column's
 * property.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.context.EnumLabelBean;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class PopupColumn extends TableColumn<ColumnOptions> {

	/**
	 * Komponenta mapovani mnoha hodnot na jejich textove popisy.
	 */
	public PopupColumn() {
	}

	/**
	 * Komponenta mapovani mnoha hodnot na jejich textove popisy.
	 * @param parent rodicovske <code>Grid</code>
	 * @param opts konfiguracni objekt sloupce
	 */
	public PopupColumn(GridViewOperation parent, ColumnOptions opts) {
		super(parent, opts);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void columnHandler(Element td, dwr.util.RowOptions rowOptions) {
		super.columnHandler(td, rowOptions);
		td.appendClassName("text-column");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String displayHandler(Object value) {
		// Null values and values whose labelText is not valid both display as an empty string.
		if (value != null && Javascript.mvc.isValid(((EnumLabelBean)value).labelText)) {
			return ((EnumLabelBean)value).labelText;
		}
		return "";
	}

	@Override
	protected String defaultLabel(TagContext ctx, TagInfo tag) {
		// For example, module "order" and property "state" give the label key "order.state".
		return getLabelModule(ctx, tag.parent()) + "." + tag.attributeValue("property");
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String tagName() {
		return "popup-column";
	}	
}
