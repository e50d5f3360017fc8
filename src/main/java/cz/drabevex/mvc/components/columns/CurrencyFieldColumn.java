/*
 * Adds an inline CurrencyElement editor to every currency cell. The editor is bound to the row's
 * indexed property of the parent collection in the page form, and the cell's raw value is stored
 * next to it as jQuery data. Display formatting still comes from CurrencyColumn, while the editor
 * gets its own options from the nested field attribute. The constructor hides the editor's label,
 * shows the field only when autoEdit is set, and registers the grid's column editors. Without
 * autoEdit, clicking the cell opens the editor through ColumnEditors.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.fields.CurrencyElement;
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

/**
 * Currency inplace editor column handler
 */
@PageComponent
public class CurrencyFieldColumn extends CurrencyColumn {
    protected String parentProperty;
    /**
     * Template options shared by all rows; every cell copies them before setting its own indexed
     * property.
     */
    protected FormFieldOptions field;

    public CurrencyFieldColumn() {
    }

    public CurrencyFieldColumn(GridViewOperation parent, ColumnOptions opts) {
        super(parent, opts);
        field.property = opts.property;
        field.nolabel = true;
        field.visible = autoEdit;
        editor = true;
        ColumnEditors.registerEditors(grid);
    }

    @Override
    public void columnHandler(Element td, dwr.util.RowOptions rowOptions) {
        super.columnHandler(td, rowOptions);
        FormFieldOptions opts = new FormFieldOptions() {};
        JSObject.extend(opts, field);
        opts.property = createIndexedProperty(parentProperty, rowOptions.rowNum);
        FormViewOperation form = ComponentUtils.getForm(page);
        CurrencyElement editor = new CurrencyElement(new ProxyFormView(form, td), opts);
        jQuery.Methods.j$(td).addClass("column-editor");
        jQuery.Methods.j$(td).data("editor", editor);
        // Stores the unformatted value from the row data, not the displayed currency text.
        jQuery.Methods.j$(td).data("value", retrieveValue(rowOptions.rowData));
        if (!autoEdit) {
            jQuery.Methods.j$(td).addClass("editable-cell");
            jQuery.Methods.j$(td).click(ColumnEditors.openColumnEditor.curry(td));
        }
    }

    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        TagUtils.addAttribute(ctx.getOutput(), "parentProperty", TagUtils.getParentProperty(tag));
        // Attributes written between start and finish go into the nested field options used by the
        // editor. The showCurrency, currencyMap and currencySymbol attributes are therefore
        // written twice: once at column level by the superclass, for display, and once here, for
        // the editor.
        TagUtils.startComplexAttribute(ctx.getOutput(), "field");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "inputStyle", "inputClass");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "emptyString");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "precision", Integer.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "currencySymbol");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "showCurrency", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "currencyMap", Boolean.class);
        TagUtils.finishComplexAttribute(ctx.getOutput());
        // Connects the tag's editor attribute with the autoEdit option read in the constructor.
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "editor", "autoEdit", Boolean.class);
    }

    @Override
    public String tagName() {
        return "currency-field-column";
    }
}
