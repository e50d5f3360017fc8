/*
 * Loads the item list. doLoadList turns the current ItemFilter into an example bean from the item
 * service and lists its matches. doFilterList first stores a quick-search query in that same
 * filter and then reloads, so the search text and the filter form's conditions go into one query.
 */
package cz.drabevex.example.context;

import cz.drabevex.example.beans.Item;
import cz.drabevex.example.filters.ItemFilter;
import cz.drabevex.example.services.ItemService;
import cz.drabevex.mvc.bean.GenericExampleBean;
import cz.drabevex.mvc.context.AbstractListContext;
import cz.drabevex.mvc.context.annotations.GridFilter;
import cz.drabevex.mvc.services.FilterService;
import cz.drabevex.mvc.spring.context.PageContext;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The item list (Item.list): ten rows a page, searched, sorted and narrowed by its filter.
 */
@PageContext
@GridFilter(ItemFilter.class)
public class ItemListContext extends AbstractListContext<Item, ItemFilter, ItemService, FilterService> {

	@Override
	protected void loadFilterService() {
		filterService = wac.getBean(FilterService.class);
	}

	@Override
	protected void updatePaging() {
		setPaging(true);
		setPageSize(10);
	}

	@Override
	protected void doLoadList() {
		GenericExampleBean example = beanService.createExample();
		ItemFilter f = getFilter();
		if (f.getOrderByClause() != null) {
			example.setOrderByClause(f.getOrderByClause());
		}
		// The search applies only when both text and properties are present. With ItemFilter's
		// default properties, the text "bolt" sets a search string on name and another on note.
		if (StringUtils.isNotBlank(f.getSearchString()) && ArrayUtils.isNotEmpty(f.getSearchProperties())) {
			for (String property : f.getSearchProperties()) {
				example.setSearchString(property, f.getSearchString());
			}
		}
		if (StringUtils.isNotBlank(f.getNote())) {
			example.createRequiredCriteria("note", f.getNote(), "Like");
		}
		if (f.getDelivered() != null) {
			example.createRequiredCriteria("delivered", f.getDelivered(), "GreaterThanOrEqualTo");
		}
		if (f.getState() != null) {
			example.createRequiredCriteria("state", f.getState());
		}
		// Only a checked box narrows the list; null or false leaves inactive items in.
		if (Boolean.TRUE.equals(f.getActive())) {
			example.createRequiredCriteria("active", true);
		}
		// An item chosen in the filter limits the list to that one id.
		if (f.getItem() != null) {
			example.createIdCriteria("id", f.getItem().getId());
		}
		list = beanService.list(example);
	}

	@Override
	protected void doFilterList(String query, String[] properties) {
		getFilter().setSearchString(query);
		// A null or empty array keeps the properties already set (name and note by default)
		// instead of clearing them.
		if (ArrayUtils.isNotEmpty(properties)) {
			getFilter().setSearchProperties(properties);
		}
		doLoadList();
	}

	@Override
	protected void doDeleteRow(int rowNum) {
		// rowNum indexes the list from the last load, so the row deleted is the one at that
		// position in the rows the user was shown.
		beanService.delete(list.get(rowNum));
	}
}
