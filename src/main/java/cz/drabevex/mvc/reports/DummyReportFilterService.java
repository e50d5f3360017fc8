package cz.drabevex.mvc.reports;

import cz.drabevex.mvc.filters.ReportListFilter;
import cz.drabevex.mvc.interfaces.FilterService;

import javax.servlet.http.HttpServletRequest;

/**
 * Is used for these report service that haven't implemented FilterService yet. <BR>
 * None of the methods returning some filter returns anything but null.
 * 
 * @see FilterService
 * 
 * @param <BF>  - type of filters
 * 
 * @see cz.drabevex.mvc.interfaces.FilterService
 * 
 */
public class DummyReportFilterService<BF extends ReportListFilter> implements FilterService<BF> {

   public BF loadFilter(HttpServletRequest request, String module) {
      return null;
   }

   public BF getFilterById(Integer filterId) {
      return null;
   }

   public BF getFilterByName(String filterName, String reportModule) {
      return null;
   }

   public BF getDefaultFilter(String reportModule, boolean forUser) {
      return null;
   }

   public void deleteFilter(Integer filterId) {
   }

   public void saveFilter(BF filter, String module) {
   }

}
