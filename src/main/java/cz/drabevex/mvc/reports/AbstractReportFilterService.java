/*
 * Loads, saves and deletes list filters, each kept as an MVCReport record through the injected
 * reportService, which must be set before any other call. A filter's bean properties are stored as
 * the record's propertyMap and are bound back onto a fresh filter from the subclass's
 * createFilter(). Default filters are records with an empty nazev: the system default also has an
 * empty uzivatelFdn, while a user default or a named filter carries the logged-in user's DN. The
 * BaseBeanService methods route to the same filter creation and lookup.
 */
package cz.drabevex.mvc.reports;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.bean.core.ExampleBean;
import cz.drabevex.mvc.bean.core.MVCReport;
import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.filters.ExampleListFilter;
import cz.drabevex.mvc.filters.ReportListFilter;
import cz.drabevex.mvc.interfaces.BaseBeanService;
import cz.drabevex.mvc.interfaces.BeanService;
import cz.drabevex.mvc.interfaces.FilterService;
import cz.drabevex.mvc.servlet.RequestUtils;
import cz.drabevex.mvc.spring.LdapUser;
import cz.drabevex.mvc.util.SecurityUtils;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class for filter holders
 * 
 * @see FilterService
 * @param <BE>  - type of beans
 * @param <BF>  - type of filters
 * 
 * @see cz.drabevex.mvc.interfaces.FilterService
 * 
 */
public abstract class AbstractReportFilterService<BE extends ExampleBean, BF extends ExampleListFilter<BE>> implements FilterService<BF>,
      BaseBeanService<BF, Integer> {

   private static final Logger log = LoggerFactory.getLogger(AbstractReportFilterService.class);

   /** service for loading saved filters */
   private BeanService<MVCReport, ExampleBean> reportService;

   /**
    * A filter id found in the request under the module key selects a saved filter; without one a
    * blank filter from the subclass is returned.
    */
   public BF loadFilter(HttpServletRequest request, String module) {
      Integer filterId = RequestUtils.getBeanIdFromRequest(request, module);

      if (filterId != null) { return getFilterById(filterId); }

      return createFilter();
   }

   public BF getFilterById(Integer filterId) {
      MVCReport savedFilter = reportService.get(filterId);

      return createFilter(savedFilter);
   }

   /**
    * Both default names are matched as an empty nazev, so "system" and "user" defaults differ only
    * in the owner criterion added below.
    */
   public BF getFilterByName(String filterName, String reportModule) {
      ExampleBean reportExample = reportService.createExample();
      reportExample.createRequiredCriteria("module", reportModule);

      if (ReportListFilter.DEFAULT_SYSTEM_FILTER.equals(filterName) || ReportListFilter.DEFAULT_USER_FILTER.equals(filterName)) {
         reportExample.createRequiredCriteria("nazev", "");
      } else {
         reportExample.createRequiredCriteria("nazev", filterName);
      }

      // Named filters and the user default are looked up for the current user; only the system
      // default requires an empty owner.
      if (ReportListFilter.DEFAULT_SYSTEM_FILTER.equals(filterName)) {
         addNoUserSearchCondition(reportExample);
      } else {
         addUserSearchCondition(reportExample);
      }

      List<MVCReport> result = reportService.list(reportExample);

      // Only the first match is used, reloaded by its id; with no match the caller gets null, not
      // a blank filter.
      if (!result.isEmpty()) { return createFilter(reportService.get(result.get(0).getId())); }

      return null;
   }

   /**
    * Same query as getFilterByName for a default filter, with the caller choosing between the
    * user's and the system default.
    */
   public BF getDefaultFilter(String reportModule, boolean forUser) {
      ExampleBean reportExample = reportService.createExample();
      reportExample.createRequiredCriteria("module", reportModule);
      reportExample.createRequiredCriteria("nazev", "");

      if (forUser) {
         addUserSearchCondition(reportExample);
      } else {
         addNoUserSearchCondition(reportExample);
      }

      List<MVCReport> result = reportService.list(reportExample);

      if (!result.isEmpty()) { return createFilter(reportService.get(result.get(0).getId())); }

      return null;
   }

   protected void addNoUserSearchCondition(ExampleBean reportExample) {
      reportExample.createRequiredCriteria("uzivatelFdn", "");
   }

   /**
    * With no authenticated LDAP user no owner criterion is added at all, so the query then matches
    * records of any owner.
    */
   protected void addUserSearchCondition(ExampleBean example) {
      LdapUser userDetails = SecurityUtils.authenticatedLdapUser();

      if (userDetails != null) {
         example.createRequiredCriteria("uzivatelFdn", userDetails.getDn());
      }

   }

   /**
    * Deletion needs only the id, so a blank record carrying just that id is passed to the service.
    */
   public void deleteFilter(Integer filterId) {
      MVCReport savedFilter = reportService.create();
      savedFilter.setId(filterId);

      reportService.delete(savedFilter);
   }

   /**
    * The system default keeps whatever owner fields the loaded or new record already has; the
    * other two cases stamp the current user onto it.
    */
   public void saveFilter(BF filter, String module) {
      MVCReport report = loadReport(filter);

      if (ReportListFilter.DEFAULT_SYSTEM_FILTER.equals(filter.getName())) {
         report.setNazev("");
      } else if (ReportListFilter.DEFAULT_USER_FILTER.equals(filter.getName())) {
         report.setNazev("");
         fillUserInfo(report);
      } else {
         report.setNazev(filter.getName());
         fillUserInfo(report);
      }

      report.setModule(module);

      // store all bean properties to "propertyMap"
      report.setPropertyMap(Binder.getBeanProperties(filter));

      // An existing record is updated in place because loadReport fetched it by the filter's id.
      reportService.save(report);
   }

   protected void fillUserInfo(MVCReport report) {
      LdapUser userDetails = SecurityUtils.authenticatedLdapUser();

      if (userDetails != null) {
         report.setUzivatelFdn(userDetails.getDn());
         report.setUzivatelJmeno(userDetails.getFullName());
      }
   }

   /**
    * A filter without an id (empty()) gets a new record; otherwise the stored record is fetched so
    * its id is reused on save.
    */
   private MVCReport loadReport(BF filter) {
      if (filter.empty()) {
         return reportService.create();
      } else {
         return reportService.get(filter.getId());
      }
   }

   /** creates the filter instance */
   protected abstract BF createFilter();

   /**
    * Properties are bound first, then id and name are copied only from a non-empty record, so a
    * blank record yields a filter with no id.
    */
   protected BF createFilter(MVCReport savedFilter) {
      BF filter = createFilter();

      // load filter properties from "propertyMap"
      Binder.setBeanProperties(filter, savedFilter.getPropertyMap());

      if (savedFilter.notEmpty()) {
         filter.setId(savedFilter.getId());
         filter.setName(savedFilter.getNazev());
      }

      return filter;
   }

   // ---------------------- BaseBeanService implementation ------------------------------

   @Override
   public BF copy(BF bean) {
      // The argument is not read; the result is a new blank filter.
      return create();
   }

   @Override
   public BF create() {
      return createFilter();
   }

   @Override
   public BF get(Integer beanId) {
      return getFilterById(beanId);
   }

   public List<EnumLabel> getEnumLabels(Class<? extends Bean> clazz, String property) {
      return Collections.emptyList();
   }

   /**
    * @return the reportService
    */
   public BeanService<MVCReport, ExampleBean> getReportService() {
      return reportService;
   }

   /**
    * @param reportService the reportService to set
    */
   public void setReportService(BeanService<MVCReport, ExampleBean> reportService) {
      this.reportService = reportService;
   }

}
