/*
 * Page context of the item report list. Its rows are ItemReport beans narrowed by the
 * ItemReportFilter named in GridFilter, and all of its behaviour comes from
 * AbstractReportListContext.
 */
package cz.drabevex.example.context.report;

import cz.drabevex.example.beans.ItemReport;
import cz.drabevex.example.filters.ItemReportFilter;
import cz.drabevex.mvc.context.AbstractReportListContext;
import cz.drabevex.mvc.context.annotations.GridFilter;
import cz.drabevex.mvc.context.annotations.PageContext;

@PageContext
@GridFilter(ItemReportFilter.class)
public class ItemReportListContext extends AbstractReportListContext<ItemReport> {
}
