package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.BeanExample;
import cz.drabevex.mvc.bean.ExampleBean;
import cz.drabevex.mvc.bean.MVCReport;
import cz.drabevex.mvc.bean.ReportBean;
import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.filters.ReportListFilter;
import cz.drabevex.mvc.interfaces.BeanService;
import cz.drabevex.mvc.interfaces.FilterService;
import cz.drabevex.mvc.interfaces.ReportListService;
import cz.drabevex.mvc.spring.LdapUser;
import cz.drabevex.mvc.util.JavaBeansUtil;
import cz.drabevex.mvc.util.SecurityUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractReportListContext <B extends ReportBean <B>> extends ReportListContext <B> {
	private static final Logger log = LoggerFactory.getLogger(AbstractReportListContext.class);

	private BeanService<? extends MVCReport, ? super ExampleBean> reportService;

	/**
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void afterPropertiesSet() throws Exception {
		super.afterPropertiesSet();
		String servicePrefix = JavaBeansUtil.getFirstLowercaseName(getModule());
		// Services are looked up by name: module "Order" needs "orderService" and
		// "orderFilterService", and the report service comes from reportServiceName.
		this.beanService = (ReportListService<B, ? super BeanExample>) wac.getBean(servicePrefix + "Service");
		this.filterService = (FilterService<ReportListFilter>) wac.getBean(servicePrefix + "FilterService");
		reportService = (BeanService<? extends MVCReport, ? super ExampleBean>) wac.getBean(reportServiceName);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<? extends EnumLabel> getLabelsForProperty(final String property, final String query) {
		if ("load-filter".equals(property)) {
			ExampleBean example = reportService.createExample();
			addUserSearchCondition(example);
			// Only saved filters of this report module with a non-empty name are listed, ordered
			// by name, and only the current LDAP user's when one is logged in.
			example.createRequiredCriteria("module", getReportModule());
			example.createRequiredCriteria("nazev", "", "NotEqualTo");
			example.setOrderByProperty("nazev");
			return (List<? extends EnumLabel>) reportService.list(example);
		} else {
			return super.getLabelsForProperty(property, query);
		}
	}

	protected void addUserSearchCondition(final ExampleBean example){
		LdapUser userDetails = SecurityUtils.authenticatedLdapUser();
		if (userDetails != null) {
			// The user DN is lowercased, so stored uzivatelFdn values must be lowercase to match.
			example.createRequiredCriteria("uzivatelFdn", userDetails.getDn().toLowerCase());
		}
	}

	@Override
	protected void retrieveList(final BeanExample example) {
		// Every list query is capped at limit rows, 5000 unless set otherwise.
		example.setLimit(limit);
		super.retrieveList(example);
	}

	/** {@inheritDoc} */
	@Override
	protected ReportListFilter loadFilter(final HttpServletRequest request) {
		ReportListFilter loadedFilter = super.loadFilter(request);
		if (loadedFilter == null) {
			// Fallback order: the filter from the superclass, then the default filter looked up
			// with true, then the one looked up with false.
			loadedFilter = filterService.getDefaultFilter(getReportModule(), true);
			if (loadedFilter == null) {
				loadedFilter = filterService.getDefaultFilter(getReportModule(), false);
				if (loadedFilter != null) {
					// The id is cleared and the name set to DEFAULT_USER_FILTER, so saving creates
					// a new record for this user instead of changing the shared one.
					loadedFilter.setId(null);
					loadedFilter.setName(ReportListFilter.DEFAULT_USER_FILTER);
				}
			}
		}
		if (loadedFilter != null) {
			// Whatever filter was found is saved on every load, including one loaded unchanged.
			filterService.saveFilter(loadedFilter, getReportModule());
		}
		return loadedFilter;
	}


	private String reportServiceName = "reportService";
	/**
	 * @return the reportServiceName
	 */
	public String getReportServiceName() {
		return reportServiceName;
	}
	/**
	 * @param reportServiceName the reportServiceName to set
	 */
	public void setReportServiceName(final String reportServiceName) {
		this.reportServiceName = reportServiceName;
	}


	/** Limit for number of records retrieved. */
	private int limit = 5000;

	/**
	 * @return the limit
	 */
	public int getLimit() {
		return limit;
	}

	/**
	 * @param limit
	 *            the limit to set
	 */
	public void setLimit(final int limit) {
		this.limit = limit;
	}

}
