package cz.drabevex.mvc.reports;

import cz.drabevex.mvc.filters.ReportListFilter;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.JavaBeansUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JREmptyDataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * This controller handles all the requests for JasperReports.
 * The report name and its format are taken from the request URI; report data are loaded by a report provider bean
 * looked up in the application context.
 * 
 * @see AbstractReportProvider
 * @see cz.drabevex.mvc.bean.MVCReport
 * 
 */
public class JasperReportsController implements Controller, ApplicationContextAware {

   private static final Logger log = LoggerFactory.getLogger(JasperReportsController.class);

   public static final String REPORT_FILTER = "REPORT_FILTER";
   private transient ApplicationContext wac;
   /** prefix of report provider bean names */
   private String providerPrefix = "";
   /** suffix of report provider bean names (default 'Report'). */
   private String providerSuffix = "Report";


   public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
      String uri;
      try {
         uri = request.getRequestURI();

         // The extension indicates format of the report (xls, csv, pdf, html), the name of the report template is part of the request
         String format = uri.substring(uri.lastIndexOf(".") + 1, uri.indexOf("?") != -1 ? uri.indexOf("?") : uri.length());
         String report = uri.substring(uri.lastIndexOf("/") + 1, uri.lastIndexOf("."));

         // all the criteria specified in report's filter should be added to model
         Map<String, ? super Object> model = CollectionUtils.newMap();
         if ("report".equals(format)) {
            /* the "report" extension is rendered as html */
            format = "html";
         }
         model.put("format", format);
         model.put("encoding", encoding);
         model.put("csvFieldDelimiter", csvFieldDelimiter);

         model.put("module", report);

         if ("xls".equals(format)) {
            model.put("IS_IGNORE_PAGINATION", Boolean.TRUE);
            model.put("net.sf.jasperreports.print.keep.full.text", "true");
            model.put("IS_GRID", "true");
         } else if ("csv".equals(format)) {
            model.put("IS_IGNORE_PAGINATION", Boolean.TRUE);
            model.put("net.sf.jasperreports.print.keep.full.text", "true");
            model.put("IS_GRID", "true");
         } else if ("pdf".equals(format)) {
            model.put("IS_IGNORE_PAGINATION", Boolean.FALSE);
            model.put("IS_GRID", "false");
         } else if ("html".equals(format)) {
            model.put("IS_IGNORE_PAGINATION", Boolean.TRUE);
            model.put("net.sf.jasperreports.print.keep.full.text", "true");
            model.put("IS_GRID", "false");
         }

         // load the data source
         loadReportData(request, report, model);
         ReportListFilter filter = (ReportListFilter) model.get(REPORT_FILTER);
         if (filter != null && filter.getVariant() != null) {
            report = filter.getVariant();
         }
         // return viewName & "model"
         return new ModelAndView(report, (Map) model);

      } catch (Exception e) {
         log.error("exception: ", e);
         return new ModelAndView("redirect:" + "error.page");
      }
   }

   private void loadReportData(HttpServletRequest request, String reportName, final Map<String, ? super Object> model) {
      String providerName = getProviderPrefix() + reportName + getProviderSuffix();
      ReportDataProvider dataProvider = null;
      try {
         if (oldStyleProviderName) {
            dataProvider = (ReportDataProvider) wac.getBean(providerName);
         } else {
            dataProvider = (ReportDataProvider) wac.getBean(JavaBeansUtil.getFirstLowercaseName(providerName));
         }
      } catch (NoSuchBeanDefinitionException e) {
         if (!oldStyleProviderName) {
            try {
               dataProvider = (ReportDataProvider) wac.getBean(providerName);
            } catch (NoSuchBeanDefinitionException e1) {
               // no provider, an empty data source is used
            }
         }
      }

      if (dataProvider != null) {
         model.put("REPORT_DATA_SOURCE", dataProvider.loadReportData(request));
      } else {
         model.put("REPORT_DATA_SOURCE", new JREmptyDataSource());
      }

      if (dataProvider instanceof ReportFilterProvider) {
         model.put(REPORT_FILTER, ((ReportFilterProvider) dataProvider).loadReportFilter(request));
      }
   }

   public void setApplicationContext(ApplicationContext ctx) throws BeansException {
      this.wac = ctx;
   }

   public String getProviderPrefix() {
      return providerPrefix;
   }

   public void setProviderPrefix(String providerPrefix) {
      this.providerPrefix = providerPrefix;
   }

   public String getProviderSuffix() {
      return providerSuffix;
   }

   public void setProviderSuffix(String providerSuffix) {
      this.providerSuffix = providerSuffix;
   }

   private String encoding = "UTF-8"; // default is UTF-8
   private String csvFieldDelimiter = ","; // default is " , "

   public String getEncoding() {
      return encoding;
   }

   public void setEncoding(String encoding) {
      this.encoding = encoding;
   }

   public String getCsvFieldDelimiter() {
      return csvFieldDelimiter;
   }

   public void setCsvFieldDelimiter(String csvFieldDelimiter) {
      this.csvFieldDelimiter = csvFieldDelimiter;
   }

   private boolean oldStyleProviderName = false;

   /**
    * @return the oldStyleProviderName
    */
   public boolean isOldStyleProviderName() {
      return oldStyleProviderName;
   }

   /**
    * @param oldStyleProviderName the oldStyleProviderName to set
    */
   public void setOldStyleProviderName(boolean oldStyleProviderName) {
      this.oldStyleProviderName = oldStyleProviderName;
   }

}
