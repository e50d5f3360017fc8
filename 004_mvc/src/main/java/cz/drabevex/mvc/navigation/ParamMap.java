package cz.drabevex.mvc.navigation;

import cz.drabevex.mvc.bean.BaseSimpleBean;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.TextUtils;

import java.util.Collection;

/**
 * Template query parameters holder.
 */
public class ParamMap extends BaseSimpleBean {

    /**
     * Each field holds a ready query pair, or null when that parameter was not requested.
     */
    private String row;
    private String page;
    private String column;
    private String direction;

    /**
     * Construct a new ParamMap. In case specific parameter is not required, pass it as null.
     *
     * @param module  module type string
     * @param rowValue row param
     * @param pageValue page param
     * @param columnValue column param
     * @param directionValue direction param
     */
    public ParamMap(final String module, final String rowValue, final String pageValue, final String columnValue,
                    final String directionValue) {
        if (rowValue != null) {
            // Parameter name is prefixed with the module, e.g. module "user" and row "5" give
            // "user_row=5", so several lists on one page keep separate parameters.
            row = TextUtils.concat(module, "_row=", rowValue);
        }
        if (pageValue != null) {
            page = TextUtils.concat(module, "_page=", pageValue);
        }
        if (columnValue != null) {
            column = TextUtils.concat(module, "_column=", columnValue);
        }
        if (directionValue != null) {
            direction = TextUtils.concat(module, "_direction=", directionValue);
        }
    }

    /**
     * Get row param.
     *
     * @return row param
     */
    public String getRowParam() {
        return row;
    }

    /**
     * Get page param.
     *
     * @return page param
     */
    public String getPageParam() {
        return page;
    }

    /**
     * Get column param.
     *
     * @return column param
     */
    public String getColumnParam() {
        return column;
    }

    /**
     * Get direction param.
     *
     * @return direction param
     */
    public String getDirectionParam() {
        return direction;
    }

    /**
     * Returns a new list on each call in row, page, column, direction order, skipping nulls; with
     * no values given it is empty.
     */
    public Collection<String> getParams() {
        final Collection<String> params = CollectionUtils.newList();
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
