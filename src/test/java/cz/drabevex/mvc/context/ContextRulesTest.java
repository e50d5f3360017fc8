/*
 * Checks the page-context base classes through small subclasses. OrderListContext replaces the
 * filter service with a stub that records the arguments of saveFilter, leaves updatePaging empty
 * and lets a test set the request parameters. Orders, OrderBeanContext and OrderFilterBeanContext
 * exist only so their class names feed the name derivation. Each test that uses the list context
 * calls setFilter and then afterPropertiesSet before driving it.
 */
package cz.drabevex.mvc.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cz.drabevex.mvc.context.core.ListResult;
import cz.drabevex.mvc.dwr.context.DwrListFilterRepository;
import cz.drabevex.mvc.filters.core.ListFilter;
import cz.drabevex.mvc.filters.core.ListFilterRepository;
import cz.drabevex.mvc.services.ContextService;
import cz.drabevex.mvc.services.FilterService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The rules the page contexts rest on: the names they derive from their class, the session keys of
 * the list filter, the saved filter's arguments and the paging arithmetic.
 */
public class ContextRulesTest {

	static class OrderListContext extends AbstractListContext<Object, ListFilter, ContextService<Object>, FilterService> {

		/**
		 * Holds the filter name, module and user from the last saveFilter call, and stays null
		 * until a filter is saved.
		 */
		Object[] saved;

		@Override
		protected void loadFilterService() {
			filterService = new FilterService() {
				@Override
				public <BF extends ListFilter> BF copyFilter(BF f) {
					// Returns the same filter object, not a copy.
					return f;
				}

				@Override
				public <FB extends ListFilter> FB getFilterById(FB entity, Integer id) {
					return null;
				}

				@Override
				public void saveFilter(ListFilter f, String module, String user) {
					saved = new Object[] { f.getName(), module, user };
				}

				@Override
				public void deleteFilter(Integer id) {
				}
			};
		}

		/**
		 * Left empty, so no paging update runs in these tests.
		 */
		@Override
		protected void updatePaging() {
		}

		void request(Map<String, String[]> parameters) {
			requestParameters = parameters;
		}
	}

	/**
	 * Unlike the other subclasses, this name lacks the ending the names are derived from, and
	 * getModule on it is expected to throw IllegalStateException.
	 */
	static class Orders extends OrderListContext {
	}

	static class OrderBeanContext extends AbstractBeanContext<Object, ContextService<Object>> {
	}

	static class OrderFilterBeanContext extends FilterBeanContext<ListFilter> {
	}

	@Test
	public void namesComeFromTheClassAndTheFilterFormMatchesTheListKeys() {
		OrderListContext list = new OrderListContext();
		// From OrderListContext the module is "Order", the page name adds "List", the filter key
		// adds "Filter" and the template key adds "FilterTemplate". The bean context's id
		// parameter adds "Id".
		assertEquals("Order", list.getModule());
		assertEquals("OrderList", list.pageName());
		assertEquals("OrderFilter", list.getFilterSessionKey());
		assertEquals("OrderFilterTemplate", list.getFilterTemplateSessionKey());
		assertEquals("Order", new OrderBeanContext().getModule());
		assertEquals("OrderId", new OrderBeanContext().getBeanIdParam());
		OrderFilterBeanContext filterForm = new OrderFilterBeanContext();
		// The filter form's module equals the list's filter session key, so the form and the list
		// reach the same filter.
		assertEquals(list.getFilterSessionKey(), filterForm.getModule());
		assertEquals(list.getFilterTemplateSessionKey(), filterForm.getFilterTemplateKey());
		try {
			new Orders().getModule();
			throw new AssertionError();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void eachFilterIsTheSessionAttributeOfItsKey() {
		MockHttpSession session = new MockHttpSession();
		ListFilterRepository repository = DwrListFilterRepository.getInstance(session);
		ListFilter filter = new ListFilter();
		repository.saveFilter("OrderFilter", filter);
		assertSame(filter, session.getAttribute("OrderFilter"));
		// A second repository taken from the same session returns the same object, because the
		// filter lives in the session and not in the repository.
		assertSame(filter, DwrListFilterRepository.getInstance(session).loadFilter("OrderFilter"));
		repository.removeFilter("OrderFilter");
		assertNull(session.getAttribute("OrderFilter"));
		// Once disabled, saveFilter stores nothing in the session.
		repository.disable();
		repository.saveFilter("OrderFilter", filter);
		assertNull(session.getAttribute("OrderFilter"));
	}

	@Test
	public void aSavedFilterGetsItsNameAndGoesToTheModuleOfItsNamespace() {
		OrderListContext list = new OrderListContext();
		list.setFilter(new ListFilter());
		list.afterPropertiesSet();
		// The namespace "admin/" turns into the module prefix "admin.", giving "admin.Order". No
		// user is set in this test, so the saved user is null.
		list.namespace = "admin/";
		list.doSaveFilter("mine");
		assertEquals("mine", list.getFilter().getName());
		assertEquals(Arrays.asList("mine", "admin.Order", null), Arrays.asList(list.saved));
	}

	@Test
	public void aLinkBackToTheListGivesItsPageRowAndSort() {
		OrderListContext list = new OrderListContext();
		list.setFilter(new ListFilter());
		list.afterPropertiesSet();
		Map<String, String[]> parameters = new HashMap<>();
		// The parameter names are the module followed by "_page", "_row" and "_column". No
		// direction is given, so the sort falls back to "asc".
		parameters.put("Order_page", new String[] { "2" });
		parameters.put("Order_row", new String[] { "23" });
		parameters.put("Order_column", new String[] { "name" });
		list.request(parameters);
		list.restorePosition();
		assertEquals(2, list.pageInfo.getPage());
		assertEquals(23, list.pageInfo.getRow());
		assertEquals("name", list.getGridInfo().getSortColumn());
		assertEquals("asc", list.getFilter().getSortDirection());
	}

	@Test
	public void pagingStepsBackToTheLastRowsAndSlicesDatasets() {
		OrderListContext list = new OrderListContext();
		list.list = Arrays.asList((Object[]) new Integer[25]);
		for (int i = 0; i < 25; i++) {
			list.list.set(i, i);
		}
		list.setPaging(true);
		list.setPageSize(10);
		// 25 rows in pages of 10 make 3 pages, counted from 0. Page 5 lies past the end, so
		// doLoadNextPage steps back to page 2 and returns rows 20 to 24.
		list.pageInfo.setPage(5);
		assertEquals(Arrays.asList(20, 21, 22, 23, 24), list.doLoadNextPage());
		assertEquals(2, list.pageInfo.getPage());
		assertEquals(3, list.loadPageInfo().getPageCount());

		// In multi mode hasMore is true on page 1 (rows 10 to 19, with more after them) and false
		// on page 2, the last page.
		list.setMulti(true);
		list.pageInfo.setPage(1);
		assertTrue(list.loadPageInfo().isHasMore());
		list.pageInfo.setPage(2);
		assertFalse(list.loadPageInfo().isHasMore());

		list.setPaging(false);
		// The datasets give slice sizes 3, null and 5. The null takes no items and yields a null
		// slice, and the 5 is cut to the three items left.
		list.pageInfo.setDatasets(Arrays.asList(3, null, 5));
		ListResult result = list.listResult(Arrays.asList(0, 1, 2, 3, 4, 5));
		List<?> sets = result.getData();
		assertEquals(Arrays.asList(0, 1, 2), sets.get(0));
		assertNull(sets.get(1));
		assertEquals(Arrays.asList(3, 4, 5), sets.get(2));
	}
}
