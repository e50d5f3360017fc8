package cz.drabevex.example.context;

import cz.drabevex.example.filters.ItemFilter;
import cz.drabevex.mvc.context.FilterBeanContext;
import cz.drabevex.mvc.spring.context.PageContext;

/**
 * The filter form of the item list (Item.filteredList).
 */
@PageContext
public class ItemFilterBeanContext extends FilterBeanContext<ItemFilter> {
}
