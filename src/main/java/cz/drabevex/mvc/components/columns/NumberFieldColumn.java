/*
 * Makes numeric grid cells editable, each with a NumberElement bound to an indexed property for
 * its row. The constructor turns the field options into a hidden, label-less template.
 * columnHandler copies it for each row, keeping NumberColumn's formatting and negative class.
 * processAttributes writes parentProperty, the nested field options and autoEdit.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.fields.NumberElement;
import cz.drabevex.mvc.components.util.ColumnEditors;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.view.ProxyFormView;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.api.options.FormFieldOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

import org.apache.commons.lang3.StringUtils;

@PageComponent
public class NumberFieldColumn extends NumberColumn {

	protected String parentProperty;
	protected FormFieldOptions field;

	/**
	 * Sloupec editovatelnych ciselnych hodnot v radcich gridu
	 */
	public NumberFieldColumn() {
	}

	/**
	 * Sloupec editovatelnych ciselnych hodnot v radcich gridu
	 * 
	 * @param parent rodicovske <code>Grid</code>
	 * @param opts konfiguracni objekt sloupce
	 */
	public NumberFieldColumn(GridViewOperation parent, ColumnOptions opts) {
		super(parent, opts);
		field.property = opts.property;
		field.nolabel = true;
		// The editor starts visible only with autoEdit. Otherwise a click on the cell opens it.
		field.visible = autoEdit;
		editor = true;
		// Registers the grid with ColumnEditors so the per-cell click handlers have an editor set
		// to work with.
		ColumnEditors.registerEditors(grid);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void columnHandler(Element td, dwr.util.RowOptions rowOptions) {
		super.columnHandler(td, rowOptions);
		// A fresh options object for each row keeps the row-specific property below out of the
		// shared field template.
		FormFieldOptions opts = new FormFieldOptions() {};
		JSObject.extend(opts, field);
		// Binds this row's editor to an indexed path built from parentProperty and the row number.
		opts.property = createIndexedProperty(parentProperty, rowOptions.rowNum);
		FormViewOperation form = ComponentUtils.getForm(page);
		NumberElement editor = new NumberElement(new ProxyFormView(form, td), opts);
		
		jQuery.Methods.j$(td).addClass("column-editor");
		jQuery.Methods.j$(td).data("editor", editor);
		// retrieveValue also stores the row for NumberColumn's dynamic units lookup, as well as
		// returning the cell value kept here.
		jQuery.Methods.j$(td).data("value", retrieveValue(rowOptions.rowData));
		if (!autoEdit) {
			jQuery.Methods.j$(td).addClass("editable-cell");
			// Without autoEdit, a click opens this cell's editor through the curried
			// openColumnEditor.
			jQuery.Methods.j$(td).click(ColumnEditors.openColumnEditor.curry(td));
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		TagUtils.addAttribute(ctx.getOutput(), "parentProperty", TagUtils.getParentProperty(tag));
		// The attributes between startComplexAttribute and finishComplexAttribute form the nested
		// field object, so these calls must stay in this order.
		TagUtils.startComplexAttribute(ctx.getOutput(), "field");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "inputStyle", "inputClass");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "emptyString");
		// units
		String _units = tag.attributeValue("units");
		// A units value starting with "label.", such as "label.kg", is written as localized text.
		// A plain value such as "kg" is copied as it is.
		if (StringUtils.isNotBlank(_units) && _units.startsWith("label.")) {
			TagUtils.addLocalized(ctx.getOutput(), tag, "units", null);
		} else {
			TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "units");
		}
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "size", Integer.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "maxlength", Integer.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "precision", Integer.class);
		TagUtils.finishComplexAttribute(ctx.getOutput());
		// Written after the field object is closed, so the tag's editor attribute sets autoEdit on
		// the column.
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "editor", "autoEdit", Boolean.class);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String tagName() {
		return "number-field-column";
	}	

}
