/*
 * Builds a grid column whose cells each hold a time input editor bound to one row of an indexed
 * property, while display formatting and sorting come from TimeColumn. processAttributes writes
 * parentProperty, a nested field object with style, empty-string and pattern options, and the
 * editor flag. The constructor completes the field options and registers the grid's column
 * editors. columnHandler then creates a TimeElement per row over the page form and the cell,
 * storing it and the row value on the cell. Without autoEdit the input starts hidden until the
 * cell is clicked.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.fields.TimeElement;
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
 * Column of data over editable time field.
 */
@PageComponent
public class TimeFieldColumn extends TimeColumn {

    /** parent property used to build the indexed property of the time input */
    protected String parentProperty;

    /** options for time input component*/
    protected FormFieldOptions field;

    public TimeFieldColumn() {
    }

    public TimeFieldColumn(GridViewOperation parent, ColumnOptions opts) {
        super(parent, opts);
        field.property = opts.property;
        field.nolabel = true;
        // The input is visible up front only with autoEdit; otherwise the cell waits for a click.
        field.visible = autoEdit;
        editor = true;
        ColumnEditors.registerEditors(grid);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public void columnHandler(Element td, dwr.util.RowOptions rowOptions) {
        super.columnHandler(td, rowOptions);
        // Fresh options per row, so the indexed property set next never alters the shared field
        // options.
        FormFieldOptions opts = new FormFieldOptions() {};
        JSObject.extend(opts, field);
        // The row number plus parentProperty give each row's input its own bound entry.
        opts.property = createIndexedProperty(parentProperty, rowOptions.rowNum);
        FormViewOperation form = ComponentUtils.getForm(page);
        TimeElement editor = new TimeElement(new ProxyFormView(form, td), opts);
        jQuery.Methods.j$(td).addClass("column-editor");
        jQuery.Methods.j$(td).data("editor", editor);
        jQuery.Methods.j$(td).data("value", retrieveValue(rowOptions.rowData));
        if (!autoEdit) {
            jQuery.Methods.j$(td).addClass("editable-cell");
            jQuery.Methods.j$(td).click(ColumnEditors.openColumnEditor.curry(td));
        }
    }

    @Override
    protected void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);

        // field options

        TagUtils.addAttribute(ctx.getOutput(), "parentProperty", TagUtils.getParentProperty(tag));
        // Attributes written up to finishComplexAttribute are nested inside the field object,
        // including the time pattern meant for the input.
        TagUtils.startComplexAttribute(ctx.getOutput(), "field");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "inputStyle", "inputClass");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "emptyString");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "pattern", "timePattern");
        TagUtils.finishComplexAttribute(ctx.getOutput());

        // options for editors
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "editor", "autoEdit", Boolean.class);
    }

    @Override
    public String tagName() {
        return "time-field-column";
    }
}
