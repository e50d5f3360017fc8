/*
 * Grid column that formats each time value through printTime with the column's pattern, falls back
 * to DateTime.TIME when no pattern is set, and sorts by the raw string rather than the formatted
 * text.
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
 * Format displayed time value with the default time pattern or the pattern provided in pattern attribute.
 */
@PageComponent
public class TimeColumn extends TableColumn<ColumnOptions> {
    private String pattern;

    public TimeColumn() {
    }

    public TimeColumn(GridViewOperation parent, ColumnOptions opts) {
        super(parent, opts);
        // The default applies only when super has not already supplied a pattern.
        if (pattern == null) {
            pattern = DateTime.TIME;
        }
    }

    @Override
    public void columnHandler(Element td, dwr.util.RowOptions rowOptions) {
        super.columnHandler(td, rowOptions);
        td.appendClassName("time-column");
    }

    @Override
    public String displayHandler(Object value) {
        return Javascript.printTime(value, pattern);
    }

    @Override
    public String sortableValue(Object value) {
        // Sorting uses the raw value, so the order does not depend on the display pattern.
        return (String) value;
    }

    @Override
    public String tagName() {
        return "time-column";
    }
}
