/*
 * Grid column that shows a text value, cut to maxlength characters when that limit is non-zero,
 * and marks each cell with the textarea-column class.
 */
package cz.drabevex.mvc.components.columns;

import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.GridViewOperation;
import cz.drabevex.mvc.js.api.options.ColumnOptions;
import cz.drabevex.mvc.js.ecma.Element;
import cz.drabevex.mvc.js.lib.dwr;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Column displaying text data, truncated to <code>maxlength</code> when set.
 */
@PageComponent
public class TextareaColumn extends TableColumn<ColumnOptions> {

    public TextareaColumn() {
    }

    public TextareaColumn(GridViewOperation parent, ColumnOptions opts) {
        super(parent, opts);
    }

    @Override
    public void columnHandler(Element td, dwr.util.RowOptions rowOptions) {
        super.columnHandler(td, rowOptions);
        td.appendClassName("textarea-column");
    }

    @Override
    public String displayHandler(Object value) {
        // Null passes through unchanged and maxlength 0 never truncates; with maxlength 10, a
        // 25-character value shows only its first 10 characters.
        String data = (String) value;
        if (data != null) {
            int len = Javascript._JS("data.length");
            if (maxlength != 0 && len >= maxlength) {
                data = data.substring(0, maxlength);
            }
        }
        return data;
    }

    @Override
    public String tagName() {
        return "textarea-column";
    }
}
