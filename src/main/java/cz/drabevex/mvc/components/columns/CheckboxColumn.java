/*
 * Shows boolean cell values as one of two text labels and marks each cell with the "code-column"
 * class. The labels are written into the page output as localized texts during tag processing.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Boolean column handler
 */
@PageComponent
public class CheckboxColumn extends TableColumn<ColumnOptions> {
    /**
     * Default labels, used when no localized labels are written for the column.
     */
    private String trueLabel = "Ano";
    private String falseLabel = "Ne";

    public CheckboxColumn() {
    }

    public CheckboxColumn(GridViewOperation parent, ColumnOptions opts) {
        super(parent, opts);
    }

    @Override
    public void columnHandler(Element td, dwr.util.RowOptions opts) {
        super.columnHandler(td, opts);
        td.appendClassName("code-column");
    }

    @Override
    public String displayHandler(Object value) {
        return ("" + value) == "true" ? trueLabel : falseLabel;
    }

    @Override
    public void processAttributes(TagContext ctx, TagInfo tag) {
        super.processAttributes(ctx, tag);
        // The prefix defaults to "Boolean", giving the message keys "Boolean.true" and
        // "Boolean.false"; a labelPrefix of "Status" gives "Status.true" and "Status.false".
        String labelPrefix = tag.attributeValue("labelPrefix", "Boolean");
        TagUtils.addLocalized(ctx.getOutput(), tag, "trueLabel", labelPrefix + ".true");
        TagUtils.addLocalized(ctx.getOutput(), tag, "falseLabel", labelPrefix + ".false");
    }

    @Override
    public String tagName() {
        return "checkbox-column";
    }
}
