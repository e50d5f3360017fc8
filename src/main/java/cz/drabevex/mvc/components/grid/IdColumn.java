/*
 * A grid column for an id property that stays out of view. Init reads only the "property" option
 * and hides the column. Each cell is hidden and its display text is always empty.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Javascript;

import java.util.Map;

public class IdColumn extends cz.drabevex.mvc.components.grid.NumberColumn {
    @Override
    public void init(Map opt) {
        this.options = opt;
        this.property = (String) get(options, "property");
        hide();
    }

    @Override
    public String tagName() {
        return "id";
    }

    @Override
    public void columnHandler(Element td, Javascript.dwr.util.RowOptions options) {
        td.hide();
    }

    @Override
    public String displayHandler(Object value) {
        return "";
    }

}
