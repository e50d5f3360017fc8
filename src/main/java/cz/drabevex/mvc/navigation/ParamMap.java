/*
 * Builds request-parameter strings for a module's row, page, sort column and direction, each
 * prefixed with the module name, and keeps null for any value not given. getParams gathers the
 * ones that were set.
 */
package cz.drabevex.mvc.navigation;

import cz.drabevex.mvc.bean.BaseSimpleBean;
import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.TextUtils;

import java.util.Collection;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * Navigacni parametry modulu ve tvaru request parametru
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class ParamMap extends BaseSimpleBean {

	private String row;

	private String page;

	private String column;

	private String direction;

	public ParamMap(String module, String _row, String _page, String _column,
			String _direction) {

		// Each value is joined with the module name and key through TextUtils.concat, e.g. module
		// orders and row 5 give orders_row=5.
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

	/**
	 * Getters return the whole key=value string, not the raw value, or null when that value was
	 * not given.
	 */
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

		// The order is fixed as row, page, column, direction, and null entries are skipped, so
		// all-null input adds nothing.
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
