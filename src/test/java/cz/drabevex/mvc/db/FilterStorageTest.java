/*
 * Runs saved list filters end to end. A fresh database gets the web application's Flyway
 * migrations. Then a Spring context holding the migrated JdbcTemplate, FilterInfoServiceImpl and
 * FilterConfig's beans is refreshed once for the class. Tests save ItemFilter instances under a
 * module name and an owner, read them back through filterService, and list or look them up through
 * FilterInfoService. Both tests share one database and one context, so they use different owners
 * ("anna" and null in one, "bob" in the other) to keep each other's listings apart.
 */
package cz.drabevex.mvc.db;

import static org.junit.Assert.*;

import cz.drabevex.mvc.filters.core.FilterInfo;
import cz.drabevex.mvc.filters.core.ListFilter;
import cz.drabevex.mvc.services.FilterInfoService;
import cz.drabevex.mvc.services.FilterService;
import cz.drabevex.mvc.spring.AnnotationBeanDefinitionReader;

import com.googlecode.flyway.core.Flyway;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import spring.config.FilterConfig;

/**
 * Saved list filters: FilterConfig's filterService on FilterInfoServiceImpl, against a MariaDB
 * database that the web application's Flyway scripts create.
 */
public class FilterStorageTest {

	/** A list filter with a field of its own, as an application's filter form has. */
	@SuppressWarnings("serial")
	public static class ItemFilter extends ListFilter {
		/**
		 * The round trip checks that this subclass field is kept too, not only the fields of
		 * ListFilter.
		 */
		private Integer minQuantity;
		public Integer getMinQuantity() { return minQuantity; }
		public void setMinQuantity(Integer minQuantity) { this.minQuantity = minQuantity; }
	}

	/**
	 * Built once in migrate() and closed in close(). The services below come from it.
	 */
	private static GenericApplicationContext ctx;

	private static FilterService filters;

	private static FilterInfoService infos;

	@BeforeClass
	public static void migrate() {
		// The database is dropped and created again, so every run starts from an empty schema.
		final JdbcTemplate jdbc = MariaDb.freshDatabase("drabevex_filters");
		final Flyway flyway = new Flyway();
		flyway.setDataSource(jdbc.getDataSource());
		// A relative filesystem path, so the tests must run with the project root as the working
		// directory.
		flyway.setLocations("filesystem:src/main/webapp/WEB-INF/classes/db/migration");
		flyway.migrate();
		ctx = new GenericApplicationContext();
		// Registered as a ready object before refresh, so the context hands out this instance,
		// bound to the migrated database, under the name jdbcTemplate.
		ctx.getBeanFactory().registerSingleton("jdbcTemplate", jdbc);
		ctx.registerBeanDefinition("filterInfoService", new RootBeanDefinition(FilterInfoServiceImpl.class));
		// FilterConfig's definitions are added before refresh(). Every registration has to happen
		// before that call.
		new AnnotationBeanDefinitionReader(ctx).registerBeanDefinitions(FilterConfig.class);
		ctx.refresh();
		filters = ctx.getBean("filterService", FilterService.class);
		infos = ctx.getBean(FilterInfoService.class);
	}

	@AfterClass
	public static void close() {
		ctx.close();
	}

	/**
	 * Keeps the order that the service returned, so the list comparisons below also check the
	 * ordering.
	 */
	private static List<String> names(List<FilterInfo> list) {
		final List<String> names = new ArrayList<>();
		for (FilterInfo info : list) {
			names.add(info.getName());
		}
		return names;
	}

	@Test
	public void savesFilterUnderNameGetsItBackListsAndDeletesIt() {
		final ItemFilter filter = new ItemFilter();
		filter.setName("hammers");
		filter.setSortProperty("name");
		filter.setSortDirection("desc");
		// eleven, so that the eleventh ([10]) must come back after the tenth
		filter.setSearchProperties(new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k" });
		filter.setSearchString("hammer");
		filter.setMinQuantity(5);
		// Saving assigns a database id to the filter object itself, as the next assertion checks.
		filters.saveFilter(filter, "example.Item", "anna");
		assertNotNull(filter.getId());
		// The copy keeps the filter's type. Clearing its id makes the next save insert a second
		// filter instead of updating the first.
		final ItemFilter other = filters.copyFilter(filter);
		assertArrayEquals(filter.getSearchProperties(), other.getSearchProperties());
		other.setId(null);
		other.setName("all");
		// A null owner is its own group: this filter is listed for null but not for "anna".
		filters.saveFilter(other, "example.Item", null);

		// The given empty instance is filled in. The same call returns null once the id no longer
		// exists.
		final ItemFilter loaded = filters.getFilterById(new ItemFilter(), filter.getId());
		assertEquals(filter.getId(), loaded.getId());
		assertEquals("hammers", loaded.getName());
		assertEquals("name", loaded.getSortProperty());
		assertEquals("desc", loaded.getSortDirection());
		assertArrayEquals(filter.getSearchProperties(), loaded.getSearchProperties());
		assertEquals("hammer", loaded.getSearchString());
		assertEquals(Integer.valueOf(5), loaded.getMinQuantity());

		assertEquals(Arrays.asList("hammers"), names(infos.loadFilters("example.Item", "anna")));
		assertEquals(Arrays.asList("all"), names(infos.loadFilters("example.Item", null)));
		assertEquals(other.getId(), infos.loadFilter("example.Item", null, "all").getId());
		// The name and owner match, but the module differs, so the lookup finds nothing. Filters
		// are kept per module.
		assertNull(infos.loadFilter("example.Order", "anna", "hammers"));

		filters.deleteFilter(filter.getId());
		assertNull(filters.getFilterById(new ItemFilter(), filter.getId()));
		// After the delete, the owner's listing is empty.
		assertEquals(Arrays.asList(), names(infos.loadFilters("example.Item", "anna")));
	}

	@Test
	public void savingAgainUpdatesTheFilterOfItsModuleOnly() {
		final ItemFilter filter = new ItemFilter();
		filter.setName("mine");
		filters.saveFilter(filter, "example.Item", "bob");
		final Integer id = filter.getId();
		filter.setName("mine 2");
		filter.setSearchString("saw");
		// Same id and same module: the second save updates the stored filter in place and keeps
		// its id.
		filters.saveFilter(filter, "example.Item", "bob");
		assertEquals(id, filter.getId());
		assertEquals("saw", filters.getFilterById(new ItemFilter(), id).getSearchString());
		assertEquals(Arrays.asList("mine 2"), names(infos.loadFilters("example.Item", "bob")));

		// Under a different module the same object gets a new id. The old filter stays stored
		// under example.Item with its last name.
		filters.saveFilter(filter, "example.Order", "bob");
		assertNotEquals(id, filter.getId());
		assertEquals("mine 2", infos.get(id).getName());
	}
}
