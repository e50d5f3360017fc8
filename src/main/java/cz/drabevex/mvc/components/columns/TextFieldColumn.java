/*
 * Builds a grid column whose cells each hold a text input editor bound to one row of an indexed
 * property. On the server, processAttributes writes parentProperty, a nested field object and the
 * editor flag. The constructor relies on field already being set when super returns, completes it
 * and registers the grid's column editors. For every rendered row, columnHandler derives per-row
 * field options, creates a TextElement over the page form and the cell, and stores the editor and
 * the row value on the cell. Without autoEdit the input starts hidden and a click on the cell
 * opens it.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.fields.TextElement;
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

/**
 * Column of data over editable text field. 
 */
@PageComponent
public class TextFieldColumn extends TextColumn {

    /** parent property used to build the indexed property of the text input */
    protected String parentProperty;

    /** options for text input component*/
    protected FormFieldOptions field;

    public TextFieldColumn() {
    }

    public TextFieldColumn(GridViewOperation parent, ColumnOptions opts) {
        super(parent, opts);
        // The input reuses the column's own property and shows no label of its own.
        field.property = opts.property;
        field.nolabel = true;
        field.visible = autoEdit;
        // The column is flagged as an editor before the editors are registered on the grid.
        editor = true;
        ColumnEditors.registerEditors(grid);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public void columnHandler(Element td, dwr.util.RowOptions rowOptions) {
        super.columnHandler(td, rowOptions);
        // A fresh options object per row, so setting the indexed property below never changes the
        // shared field options used by other rows.
        FormFieldOptions opts = new FormFieldOptions() {};
        JSObject.extend(opts, field);
        // The row number together with parentProperty gives each row's input its own bound entry,
        // so an edit lands on the row it was made in.
        opts.property = createIndexedProperty(parentProperty, rowOptions.rowNum);
        FormViewOperation form = ComponentUtils.getForm(page);
        TextElement editor = new TextElement(new ProxyFormView(form, td), opts);
        // The editor and the row's current value are kept on the cell itself, under the data keys
        // editor and value.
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
        // Every attribute written until finishComplexAttribute is nested inside the field object
        // rather than set on the column, so this order must be kept.
        TagUtils.startComplexAttribute(ctx.getOutput(), "field");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "inputStyle", "inputClass");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "emptyString");
        final String _units = tag.attributeValue("units");
        // A units value starting with label. is treated as a message key and localized; any other
        // value, blank included, is emitted as given when present.
        if (StringUtils.isNotBlank(_units) && _units.startsWith("label.")) {
            TagUtils.addLocalized(ctx.getOutput(), tag, "units", null);
        } else {
            TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "units");
        }
        // size and maxlength are emitted as Integer values rather than as text.
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "size", Integer.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "maxlength", Integer.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "title");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "autocomplete", Boolean.class);
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "choicesProperty");
        TagUtils.finishComplexAttribute(ctx.getOutput());

        // options for editors
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "editor", "autoEdit", Boolean.class);
    }

    @Override
    public String tagName() {
        return "text-field-column";
    }

}
