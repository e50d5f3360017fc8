package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.GenericExampleBean;
import cz.drabevex.mvc.bean.ReportBean;
import cz.drabevex.mvc.reports.ReportListService;
import cz.drabevex.mvc.services.FilterInfoService;
import cz.drabevex.mvc.util.JavaBeansUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractReportListContext <B extends ReportBean <B>> extends ReportListContext <B> {
	private static final Logger log = LoggerFactory.getLogger(AbstractReportListContext.class);

	/** the saved filters, where filterService keeps them */
	private FilterInfoService reportService;

	/**
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void afterPropertiesSet() {
		super.afterPropertiesSet();
		String servicePrefix = JavaBeansUtil.getFirstLowercaseName(getModule());
		// Services are looked up by name: module "Order" needs "orderService", and the saved
		// filters come from reportServiceName.
		this.beanService = (ReportListService<B>) wac.getBean(servicePrefix + "Service");
		reportService = (FilterInfoService) wac.getBean(reportServiceName);
	}

	/** The saved filters of this report module, listed for "load-filter", come from reportServiceName. */
	@Override
	protected FilterInfoService filterInfoService() {
		return reportService;
	}

	@Override
	protected void retrieveList(final GenericExampleBean example) {
		// Every list query is capped at limit rows, 5000 unless set otherwise.
		example.setLimit(limit);
		super.retrieveList(example);
	}

	private String reportServiceName = "filterInfoService";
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
