package cz.drabevex.mvc.reports;

import cz.drabevex.mvc.filters.ReportListFilter;

import javax.servlet.http.HttpServletRequest;

/**
 * Interface for components that "pass filter" for report component.
 * 
 * @see ReportDataProvider
 * 
 * @see org.springframework.web.servlet.view.jasperreports.JasperReportsUtils
 * @see AbstractReportProvider
 * 
 */
public interface ReportFilterProvider {

   /** Loads the filter used for the report */
   public ReportListFilter loadReportFilter(HttpServletRequest request);

}
