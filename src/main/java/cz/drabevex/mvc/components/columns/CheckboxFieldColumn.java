/*
 * Adds an inline CheckboxElement editor to every boolean cell. The editor is bound to an indexed
 * property of the parent collection in the page form. The constructor prepares the shared field
 * options: it copies the column property, hides the label, shows the field only when autoEdit is
 * set, and registers the grid's column editors. columnHandler then stores the editor and the
 * cell's current value on the td as jQuery data. When autoEdit is off, it marks the cell editable
 * so that a click opens the editor through ColumnEditors.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.fields.CheckboxElement;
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
 * Boolean inplace editor column handler
 */
@PageComponent
public class CheckboxFieldColumn extends CheckboxColumn {
    /**
     * The property path of the enclosing tag, combined with the row number to form each row's
     * property.
     */
    protected String parentProperty;
    /**
     * Template options shared by all rows; each cell copies them, so the per-row property is never
     * written back into this template.
     */
    protected FormFieldOptions field;

    public CheckboxFieldColumn() {
    }

    public CheckboxFieldColumn(GridViewOperation parent, ColumnOptions opts) {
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
        // A fresh options object for every row, extended from the template, so setting property on
        // the next line affects only this cell's editor.
        FormFieldOptions opts = new FormFieldOptions() {};
        JSObject.extend(opts, field);
        opts.property = createIndexedProperty(parentProperty, rowOptions.rowNum);
        FormViewOperation form = ComponentUtils.getForm(page);
        // The editor works against the page form through a ProxyFormView tied to this cell.
        CheckboxElement editor = new CheckboxElement(new ProxyFormView(form, td), opts);
        jQuery.Methods.j$(td).addClass("column-editor");
        jQuery.Methods.j$(td).data("editor", editor);
        jQuery.Methods.j$(td).data("value", retrieveValue(rowOptions.rowData));
        if (!autoEdit) {
            jQuery.Methods.j$(td).addClass("editable-cell");
            // curry fixes this cell as the argument of openColumnEditor, so the click handler
            // knows which cell to edit.
            jQuery.Methods.j$(td).click(ColumnEditors.openColumnEditor.curry(td));
        }
    }

    @Override
    public void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        TagUtils.addAttribute(ctx.getOutput(), "parentProperty", TagUtils.getParentProperty(tag));
        TagUtils.startComplexAttribute(ctx.getOutput(), "field");
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "title");
        TagUtils.finishComplexAttribute(ctx.getOutput());
        // Connects the tag's editor attribute with the autoEdit option that the constructor reads.
        TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "editor", "autoEdit", Boolean.class);
    }

    @Override
    public String tagName() {
        return "checkbox-field-column";
    }
}
