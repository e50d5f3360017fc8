/*
 * Integration tests of the example item service. The class creates one MariaDB database and
 * migrates it with Flyway. It then reads the DAOs and the service into a Spring context with the
 * annotation reader. Each test drives the service and checks the results through the service and
 * through raw SQL on the same JdbcTemplate. All tests share the database, so the test that adds an
 * item deletes it again, keeping the thirty seeded rows the other tests count on.
 */
package cz.drabevex.example;

import static org.junit.Assert.*;

import cz.drabevex.example.beans.Item;
import cz.drabevex.example.beans.ItemPart;
import cz.drabevex.example.dao.ItemDAO;
import cz.drabevex.example.dao.ItemPartDAO;
import cz.drabevex.example.enums.ItemState;
import cz.drabevex.example.services.ItemService;
import cz.drabevex.example.services.ItemServiceImpl;
import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.bean.GenericExampleBean;
import cz.drabevex.mvc.db.MariaDb;
import cz.drabevex.mvc.spring.AnnotationBeanDefinitionReader;
import cz.drabevex.mvc.util.ColumnUtils;
import cz.drabevex.mvc.validation.MetadataDrivenBeanValidator;

import com.googlecode.flyway.core.Flyway;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The example module's item service and DAO, read as root beans by the project's reader, against a
 * MariaDB database that the web application's Flyway scripts fill.
 */
public class ItemServiceTest {

	/**
	 * Also registered in the context as the jdbcTemplate singleton, so the raw queries see exactly
	 * the data the DAOs write.
	 */
	private static JdbcTemplate jdbc;

	private static GenericApplicationContext ctx;

	private static ItemService service;

	@BeforeClass
	public static void migrate() {
		jdbc = MariaDb.freshDatabase("drabevex_example");
		final Flyway flyway = new Flyway();
		flyway.setDataSource(jdbc.getDataSource());
		// as in the WAR's WEB-INF/classes/db/migration: the example's script and the framework's
		flyway.setLocations("classpath:db/migration", "filesystem:src/main/webapp/WEB-INF/classes/db/migration");
		flyway.migrate();
		ctx = new GenericApplicationContext();
		// The template is registered as a finished object before refresh, so that the beans read
		// below can depend on a bean named jdbcTemplate.
		ctx.getBeanFactory().registerSingleton("jdbcTemplate", jdbc);
		// Each class is read on its own. After refresh, the service is fetched under the name
		// itemService.
		new AnnotationBeanDefinitionReader(ctx).registerBeanDefinitions(ItemDAO.class);
		new AnnotationBeanDefinitionReader(ctx).registerBeanDefinitions(ItemPartDAO.class);
		new AnnotationBeanDefinitionReader(ctx).registerBeanDefinitions(ItemServiceImpl.class);
		ctx.refresh();
		service = ctx.getBean("itemService", ItemService.class);
	}

	@AfterClass
	public static void close() {
		ctx.close();
	}

	/**
	 * Lists through the service and keeps only the names, in the order returned, so the assertions
	 * check both the order and the content.
	 */
	private static List<String> names(GenericExampleBean example) {
		final List<String> names = new ArrayList<>();
		for (Item item : service.list(example)) {
			names.add(item.getName());
		}
		return names;
	}

	@Test
	public void flywayScriptGivesThirtyItemsInThreeStates() {
		// The seed gives exactly 30 rows in 3 states, and the other tests expect this count to be
		// unchanged when they run.
		assertEquals(Integer.valueOf(30), jdbc.queryForObject("SELECT COUNT(*) FROM item", Integer.class));
		assertEquals(Integer.valueOf(3), jdbc.queryForObject("SELECT COUNT(DISTINCT state) FROM item", Integer.class));
		// A blank example lists every row, so no default limit below 30 applies.
		assertEquals(30, service.list(service.createExample()).size());
	}

	@Test
	public void savesGetsUpdatesCopiesAndDeletesAnItemWithItsParts() {
		final Item item = service.create();
		item.setName("Item 31 saw");
		item.setQuantity(7);
		item.setDelivered(Date.valueOf("2024-05-06"));
		item.setActive(Boolean.TRUE);
		final ItemPart part = new ItemPart();
		part.setName("blade");
		item.getParts().add(part);
		// Saving assigns the generated id to the same object and stores the new part with it.
		service.save(item);
		assertNotNull(item.getId());

		Item read = service.get(item.getId());
		assertEquals("Item 31 saw", read.getName());
		assertEquals(Integer.valueOf(7), read.getQuantity());
		assertEquals(Date.valueOf("2024-05-06").getTime(), read.getDelivered().getTime());
		// a new item starts NEW, the state its form shows
		assertEquals(ItemState.NEW, read.getState());
		assertEquals(Boolean.TRUE, read.getActive());
		assertNull(read.getNote());
		assertEquals("blade", read.getParts().get(0).getName());

		read.setState(ItemState.CLOSED);
		// Saving a null quantity clears the column, as the next get shows.
		read.setQuantity(null);
		service.save(read);
		// The enum is stored under its name, as the raw query reads it.
		assertEquals("CLOSED", jdbc.queryForObject("SELECT state FROM item WHERE id = ?", String.class, item.getId()));
		assertNull(service.get(item.getId()).getQuantity());

		// copy drops the id but keeps the other values, including the state just changed to
		// CLOSED.
		final Item copy = service.copy(read);
		assertNull(copy.getId());
		assertEquals("Item 31 saw", copy.getName());
		assertEquals(ItemState.CLOSED, copy.getState());

		// Deleting the item removes its parts too. The final counts show the tables back at the
		// seed state, which has no parts.
		service.delete(read);
		assertNull(service.get(item.getId()));
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(*) FROM item_part", Integer.class));
		assertEquals(Integer.valueOf(30), jdbc.queryForObject("SELECT COUNT(*) FROM item", Integer.class));
	}

	@Test
	public void nameIsRequired() {
		final Item item = new Item();
		// The metadata makes name required and note optional. The validator reports the missing
		// name as a field error, and reports nothing once a name is set.
		assertTrue(Binder.isRequiredField(item, "name"));
		assertFalse(Binder.isRequiredField(item, "note"));
		assertTrue(new MetadataDrivenBeanValidator<Item>().validate(null, item).hasFieldErrors("name"));
		item.setName("Item 32");
		assertFalse(new MetadataDrivenBeanValidator<Item>().validate(null, item).hasErrors());
	}

	@Test
	public void listsBySearchTextStateAndOrderInPages() {
		GenericExampleBean example = service.createExample();
		// The search text on name selects the three hammers, and the order clause decides their
		// sequence.
		example.setSearchString(new String[] { "name" }, new String[] { "hammer" });
		example.setOrderByClause(ColumnUtils.toOrderByClause("name", "desc"));
		assertEquals(Arrays.asList("Item 19 hammer", "Item 11 hammer", "Item 03 hammer"), names(example));
		example.setOrderByClause(ColumnUtils.toOrderByClause("name", "asc"));
		assertEquals(Arrays.asList("Item 03 hammer", "Item 11 hammer", "Item 19 hammer"), names(example));
		// Added to the same example, the state criterion narrows the hammers to the one ACTIVE
		// item.
		example.createRequiredCriteria("state", ItemState.ACTIVE);
		assertEquals(Arrays.asList("Item 19 hammer"), names(example));

		// one search text over two properties: either may match
		example = service.createExample();
		example.setSearchString("name", "fragile");
		example.setSearchString("note", "fragile");
		assertEquals(Arrays.asList("Item 02", "Item 09", "Item 18"), names(example));

		example = service.createExample();
		// The clause names two columns. Offset 1 skips the first row of that order, and limit 3
		// returns the next three.
		example.setOrderByClause(ColumnUtils.toOrderByClause("quantity desc,name", "asc"));
		example.setLimit(3);
		example.setOffset(1);
		assertEquals(Arrays.asList("Item 04", "Item 08", "Item 12"), names(example));
	}

	@Test(expected = IllegalArgumentException.class)
	public void orderByNamesOnlyTheTablesColumns() {
		final GenericExampleBean example = service.createExample();
		// The expected IllegalArgumentException may come from setting the clause or from listing.
		// In both cases a subquery is never accepted as a column.
		example.setOrderByClause("name, (SELECT 1) desc");
		service.list(example);
	}
}
