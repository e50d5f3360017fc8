/*
 * Shows date values formatted with a pattern, which defaults to DateTime.DATE, and adds the
 * "date-column" class to each cell. Sorting uses the raw value instead of the formatted text.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.components.util.DateTime;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Date column handler
 */
@PageComponent
public class DateColumn extends TableColumn<ColumnOptions> {
    private String pattern;

    public DateColumn() {
    }

    public DateColumn(GridViewOperation parent, ColumnOptions opts) {
        super(parent, opts);
        // The default is used only when the options left the pattern unset.
        if (pattern == null) {
            pattern = DateTime.DATE;
        }
    }

    @Override
    public void columnHandler(Element td, dwr.util.RowOptions rowOptions) {
        super.columnHandler(td, rowOptions);
        td.appendClassName("date-column");
    }

    @Override
    public String displayHandler(Object value) {
        return Javascript.printDate(value, pattern);
    }

    @Override
    public String sortableValue(Object value) {
        // The sort key is the unformatted value, so the display pattern does not change the sort
        // order.
        return (String)value;
    }

    @Override
    public String tagName() {
        return "date-column";
    }
}
