package cz.drabevex.mvc.reports;

import javax.servlet.http.HttpServletRequest;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Interface for components that "pass data" for report component.
 * 
 * @see ReportFilterProvider
 * 
 * @see org.springframework.web.servlet.view.jasperreports.JasperReportsUtils
 * @see AbstractReportProvider
 * 
 */
public interface ReportDataProvider {

   /** Creates data source from data that will be used in report template */
   public JRDataSource loadReportData(HttpServletRequest request);

}
