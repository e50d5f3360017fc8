package cz.drabevex.mvc.reports;

import cz.drabevex.mvc.bean.GenericExampleBean;
import cz.drabevex.mvc.bean.ReportBean;
import cz.drabevex.mvc.filters.ReportListFilter;
import cz.drabevex.mvc.interfaces.FilterService;
import cz.drabevex.mvc.util.JavaBeansUtil;

import javax.servlet.http.HttpServletRequest;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * "dataSource" set to request is created using "list" method from the service specified by convention. <BR>
 * For example for the "sluzby" report is used "sluzbyService". First part of the service name is got from report name (request URL). <BR>
 * Report "filter" is held in the sessionScope under the report name followed by "Filter".
 * 
 * @see ReportDataProvider
 * @see ReportFilterProvider
 * @see JasperReportsController
 * 
 */
public abstract class AbstractReportProvider implements ReportDataProvider, ReportFilterProvider, ApplicationContextAware {

   /** Spring context needed for loading filter service */
   private ApplicationContext context;

   public JRDataSource loadReportData(HttpServletRequest request) {

      // we assume that report service name follows naming convention
      ReportListService<? extends ReportBean<?>> reportService = (ReportListService<? extends ReportBean<?>>) context.getBean(getServicePrefix()
            + "Service");
      // create "example" wrapper
      GenericExampleBean example = reportService.createExample();

      // we assume that report "filter" (in fact some parts of it) is saved into session (scope) with name like this
      ReportListFilter filter = loadReportFilter(request);

      if (filter != null) {
         // copy filter settings(criteria) to example wrapper object
         filter.fillExampleBean(example);
      }

      return new JRBeanCollectionDataSource(reportService.list(example), false);
   }

   /**
    * The filter is looked up in the session using name 'reportName' + "Filter" (e.g. 'sluzbyFilter') and the same name is for the report. <BR>
    * If filter isn't found in the sessionScope it's loaded using appropriate FilterService.
    */
   public ReportListFilter loadReportFilter(HttpServletRequest request) {
      ReportListFilter filter = (ReportListFilter) request.getSession().getAttribute(getReportName() + "Filter");

      // if the filter was not found in the session object, try to load the filter using an appropriate service
      if (filter == null) {

         FilterService<ReportListFilter> reportFilterService = (FilterService<ReportListFilter>) context.getBean(getServicePrefix()
               + "FilterService");

         if (reportFilterService != null) {
            filter = reportFilterService.loadFilter(request, getReportName() + "Filter");
         }
      }

      return filter;
   }

   /**
    * Name of the report service's Spring bean and its report filter service in case that it exists. Shares the part from the report
    * name (its request URL).
    * 
    * @return prefix of report-related services
    */
   private String getServicePrefix() {
      return JavaBeansUtil.getFirstLowercaseName(getReportName());
   }

   /**
    * Gets the name of report from its provider name, simply by cut "Provider" substring from it. <BR>
    * For example for report "myReportProvider" it returns "myReport"
    * 
    * @return - name of report
    */
   protected String getReportName() {
      String className = this.getClass().getSimpleName();

      return className.substring(0, className.indexOf("Provider"));
   }

   public void setApplicationContext(ApplicationContext ctx) {
      this.context = ctx;
   }
}
