/*
 * Holds a module's list position and sort state as ready-made query-parameter strings, each
 * prefixed with the module name, which DefaultNavigationElement appends to generated links. It is
 * also exposed as a DWR data transfer object converted by MVCBeanConverter.
 */
package cz.drabevex.mvc.navigation;

import cz.drabevex.mvc.bean.BaseSimpleBean;
import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.TextUtils;

import java.util.Collection;

import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter=MVCBeanConverter.class)
public class ParamMap extends BaseSimpleBean {

    private String row;

    private String page;

    private String column;

    private String direction;

    public ParamMap(String module, String _row, String _page, String _column, String _direction) {
        super();
        // A null value leaves its field null, so that parameter is left out; otherwise module
        // "user" and row "5" give "user_row=5".
        if (_row != null) {
            this.row = TextUtils.concat(module, "_row=", _row);
        }
        if (_page != null) {
            this.page = TextUtils.concat(module, "_page=", _page);
        }
        if (_column != null) {
            this.column = TextUtils.concat(module, "_column=", _column);
        }
        if (_direction != null) {
            this.direction = TextUtils.concat(module, "_direction=", _direction);
        }
    }

    public String getRowParam() {
        return row;
    }

    public String getPageParam() {
        return page;
    }

    public String getColumnParam() {
        return column;
    }

    public String getDirectionParam() {
        return direction;
    }

    public Collection<String> getParams() {
        // Returns a new list in the fixed order row, page, column, direction, skipping any null
        // field.
        Collection<String> params = CollectionUtils.newList();
        if (row != null) {
            params.add(row);
        }
        if (page != null) {
            params.add(page);
        }
        if (column != null) {
            params.add(column);
        }
        if (direction != null) {
            params.add(direction);
        }
        return params;
    }

}
