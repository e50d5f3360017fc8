/*
 * Page context of the item report's filter form, binding an ItemReportFilter through
 * FilterBeanContext.
 */
package cz.drabevex.example.context.report;

import cz.drabevex.example.filters.ItemReportFilter;
import cz.drabevex.mvc.context.FilterBeanContext;
import cz.drabevex.mvc.context.annotations.PageContext;

@PageContext
public class ItemReportFilterBeanContext extends FilterBeanContext<ItemReportFilter> {
}
