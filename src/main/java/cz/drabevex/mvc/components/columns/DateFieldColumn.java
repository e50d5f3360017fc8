/*
 * Declares a grid column whose date cells each become a date editor bound to a per-row indexed
 * property. The constructor turns the shared field options into a hidden, label-less editor
 * template. columnHandler copies that template for each row and attaches a DateElement and its
 * value to the cell. processAttributes writes the tag attributes that fill parentProperty, the
 * nested field options and autoEdit.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.fields.DateElement;
import cz.drabevex.mvc.components.util.ColumnEditors;
import cz.drabevex.mvc.components.util.ComponentUtils;
import cz.drabevex.mvc.components.view.ProxyFormView;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.api.FormViewOperation;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.api.options.DateFieldOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.ecma.JSObject;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.js.lib.jQuery;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class DateFieldColumn extends DateColumn {

	protected String parentProperty;
	protected DateFieldOptions field;

	public DateFieldColumn() {
	}

	/**
	 * Metoda prijima parametry pro inicializaci editovatelneho sloupce (format, labely).
	 * 
	 * @param parent rodicovske <code>Grid</code>
	 * @param opts sloupec konfiguracni objekt
	 */
	public DateFieldColumn(GridViewOperation parent, ColumnOptions opts) {
		super(parent, opts);
		field.property = opts.property;
		field.nolabel = true;
		// The editor widget starts visible only in auto-edit mode. Otherwise the click handler set
		// up in columnHandler opens it.
		field.visible = autoEdit;
		editor = true;
		// Registers the grid with ColumnEditors so the click handlers attached to cells below have
		// an editor set to work with.
		ColumnEditors.registerEditors(grid);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void columnHandler(Element td, dwr.util.RowOptions rowOptions) {
		super.columnHandler(td, rowOptions);
		// Each row gets a fresh options object, so the row-specific property set below never
		// changes the shared field template.
		DateFieldOptions opts = new DateFieldOptions() {};
		JSObject.extend(opts, field);
		// Binds this row's editor to an indexed path built from parentProperty and the row number,
		// so each row edits its own item.
		opts.property = createIndexedProperty(parentProperty, rowOptions.rowNum);
		FormViewOperation form = ComponentUtils.getForm(page);
		DateElement editor = new DateElement(new ProxyFormView(form, td), opts);
		
		jQuery.Methods.j$(td).addClass("column-editor");
		// The editor and the cell's current value are kept in the cell's jQuery data, where the
		// column editor machinery can reach them later.
		jQuery.Methods.j$(td).data("editor", editor);
		jQuery.Methods.j$(td).data("value", retrieveValue(rowOptions.rowData));
		if (!autoEdit) {
			jQuery.Methods.j$(td).addClass("editable-cell");
			// Without autoEdit, a click calls openColumnEditor with this cell already curried in
			// as its first argument.
			jQuery.Methods.j$(td).click(ColumnEditors.openColumnEditor.curry(td));
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		TagUtils.addAttribute(ctx.getOutput(), "parentProperty", TagUtils.getParentProperty(tag));
		// Everything written between startComplexAttribute and finishComplexAttribute becomes part
		// of the nested field object, so these calls must stay in this order. Several tag
		// attributes are written under other names, such as inputStyle as inputClass, inline as
		// showInline, numberOfMonths as months and pattern as datePattern.
		TagUtils.startComplexAttribute(ctx.getOutput(), "field");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "inputStyle", "inputClass");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "emptyString");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "disableClean", Boolean.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "inline", "showInline", Boolean.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "showInput", Boolean.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "numberOfMonths", "months", Integer.class);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "rangeStart");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "rangeEnd");
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "pattern", "datePattern");
		TagUtils.finishComplexAttribute(ctx.getOutput());
		// Written after the field object is closed, so the tag's editor attribute sets autoEdit on
		// the column itself and not on the field.
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "editor", "autoEdit", Boolean.class);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String tagName() {
		return "date-field-column";
	}	

}
