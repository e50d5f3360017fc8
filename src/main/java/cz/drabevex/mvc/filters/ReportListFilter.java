package cz.drabevex.mvc.filters;

import cz.drabevex.mvc.bean.GenericExampleBean;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Filter of a report: its list's criteria, and the name under which it is saved, one of the two
 * default names standing for the report's default filter of all users or of the logged-in user.
 */
public class ReportListFilter extends ExampleListFilter<GenericExampleBean> {

	private static final long serialVersionUID = 1L;

	/** Name of the default filter of all users. */
	public static final String DEFAULT_SYSTEM_FILTER = "__system__";

	/** Name of the default filter of the logged-in user. */
	public static final String DEFAULT_USER_FILTER = "__user__";

	/**
	 * The view the report is rendered by, when it has another one than the report's name.
	 */
	public String getVariant() {
		return null;
	}

	/** Besides the order, the search text in each of the searched properties. */
	@Override
	public GenericExampleBean fillExampleBean(GenericExampleBean example) {
		super.fillExampleBean(example);
		if (StringUtils.isNotBlank(getSearchString()) && ArrayUtils.isNotEmpty(getSearchProperties())) {
			for (String property : getSearchProperties()) {
				example.setSearchString(property, getSearchString());
			}
		}
		return example;
	}

	/** The first searched property. */
	public String getSearchProperty() {
		return ArrayUtils.isNotEmpty(getSearchProperties()) ? getSearchProperties()[0] : null;
	}

	public void setSearchProperty(String searchProperty) {
		setSearchProperties(searchProperty != null ? new String[] { searchProperty } : null);
	}
}
