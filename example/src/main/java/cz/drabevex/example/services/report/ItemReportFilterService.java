/*
 * Spring bean that gives the item report its filter: createFilter returns a new ItemReportFilter
 * on each call, and the rest of the filter handling comes from AbstractReportFilterService.
 */
package cz.drabevex.example.services.report;

import cz.drabevex.example.filters.ItemReportFilter;
import cz.drabevex.mvc.bean.GenericExampleBean;
import cz.drabevex.mvc.reports.AbstractReportFilterService;
import cz.drabevex.mvc.spring.annotations.SpringBean;

@SpringBean
public class ItemReportFilterService extends AbstractReportFilterService<GenericExampleBean, ItemReportFilter> {

    @Override
    public ItemReportFilter createFilter() {
        return new ItemReportFilter();
    }
}
