package cz.drabevex.mvc.filters;

import cz.drabevex.mvc.bean.core.ExampleBean;
import cz.drabevex.mvc.filters.core.ListFilter;

/**
 * A list filter that narrows a service's list through the service's example bean.
 * 
 * @param <BE> example bean type
 */
public abstract class ExampleListFilter<BE extends ExampleBean> extends ListFilter {

	private static final long serialVersionUID = 1L;

	/**
	 * Copies the filter's criteria into the example; this one gives the example the filter's
	 * order.
	 * 
	 * @return the example
	 */
	public BE fillExampleBean(BE example) {
		if (getOrderByClause() != null) {
			example.setOrderByClause(getOrderByClause());
		}
		return example;
	}

	/** A saved filter: one with an id. */
	public boolean notEmpty() {
		return getId() != null;
	}

	public boolean empty() {
		return getId() == null;
	}
}
