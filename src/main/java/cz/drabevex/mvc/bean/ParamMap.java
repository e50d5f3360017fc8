/*
 * Builds the paging and sorting query parameters for one module's view, each as a ready-made
 * "name=value" string whose name starts with the module. The constructor makes each parameter
 * string only when its value is not null, and the getters return the results. A missing value
 * leaves its field null, so getParams skips it.
 */
package cz.drabevex.mvc.bean;

import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.TextUtils;

import java.util.Collection;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * ParamMap generates the pagination and other parameters from request to given
 * view.
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class ParamMap extends AbstractSimpleBean {

	private String row;
	private String page;
	private String column;
	private String direction;

	public ParamMap(String module, String _row, String _page, String _column,
			String _direction) {

		// Each string combines the module, a fixed suffix such as "_row=" and the value. A null
		// module is still passed on.
		if (_row != null)
			row = TextUtils.concat(module, "_row=", _row);
		if (_page != null)
			page = TextUtils.concat(module, "_page=", _page);
		if (_column != null)
			column = TextUtils.concat(module, "_column=", _column);
		if (_direction != null)
			direction = TextUtils.concat(module, "_direction=", _direction);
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

	/**
	 * Returns a new list on every call, in the fixed order row, page, column, direction. It holds
	 * only the non-null parameters and is empty when none were given.
	 */
	public Collection<String> getParams() {
		Collection<String> params = CollectionUtils.newList();
		if (row != null)
			params.add(row);
		if (page != null)
			params.add(page);
		if (column != null)
			params.add(column);
		if (direction != null)
			params.add(direction);
		return params;
	}
}
