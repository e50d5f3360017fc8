/*
 * Each test requests a page as a browser would, reads the page id from the HTML, and calls that
 * page's contexts over DWR with it, checking the reply text. Calls on one id share that page's
 * context state, so the order of calls within a test matters. Database helpers count and insert
 * item rows directly, so the expected numbers follow the live data. Rows a test inserts are named
 * with a "Zz" prefix and deleted in a finally block.
 */
package cz.drabevex.mvc.web;

import static cz.drabevex.mvc.web.WebServer.dwr;
import static cz.drabevex.mvc.web.WebServer.pageId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cz.drabevex.mvc.db.MariaDb;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The example module's pages (Item.list, Item.form, Item.filteredList): each page is asked for as a
 * browser asks for it, then its page contexts are called over DWR (the plain-call protocol) with
 * the page's id.
 */
public class PageContextsIT {

	@BeforeClass
	public static void start() throws Exception {
		WebServer.start();
		// the example's pages and their contexts are an editor's
		WebServer.login("anna");
	}

	/**
	 * The log checks show that the page's create and init events ran on the server.
	 */
	@Test
	public void listPageCreatesItsContextAndItsInitSendsThePageModel() throws Exception {
		String page = WebServer.get("/Item.list");
		String id = pageId(page);
		String init = dwr(id, "ItemListContext", "init");
		assertTrue(init, init.contains("Tags.process(mvc.getPage('ItemList'),["));
		String log = WebServer.log();
		assertTrue(log, log.contains("OnCreateEvent of Item"));
		assertTrue(log, log.contains("OnInitEvent of Item"));
	}

	@Test
	public void listPagesSortsAndSearches() throws Exception {
		String id = pageId(WebServer.get("/Item.list"));
		String first = dwr(id, "ItemListContext", "loadList");
		assertEquals(10, rows(first));
		String pageCount = "pageCount:" + (count("1 = 1") + 9) / 10;
		assertTrue(first, first.contains(pageCount));
		String next = dwr(id, "ItemListContext", "loadNextPage");
		assertEquals(10, rows(next));
		assertFalse(names(next).equals(names(first)));
		assertEquals(10, rows(dwr(id, "ItemListContext", "loadPage", 2)));
		assertTrue(dwr(id, "ItemListContext", "loadPageInfo").contains(pageCount));

		String desc = dwr(id, "ItemListContext", "filterColumn", "name", "desc");
		String asc = dwr(id, "ItemListContext", "filterColumn", "name", "asc");
		assertTrue(firstName(desc).compareTo(firstName(asc)) > 0);

		String found = dwr(id, "ItemListContext", "filterList", "Item 1", new String[0]);
		assertEquals(10, rows(found));
		for (String name : names(found)) {
			assertTrue(name, name.startsWith("Item 1"));
		}
	}

	@Test
	public void twoPagesKeepTheirOwnContextsAndAnUnknownPageFails() throws Exception {
		String one = pageId(WebServer.get("/Item.list"));
		String two = pageId(WebServer.get("/Item.list"));
		assertNotEquals(one, two);
		assertEquals(1, rows(dwr(one, "ItemListContext", "filterList", "Item 07", new String[0])));
		assertEquals(10, rows(dwr(two, "ItemListContext", "loadList")));
		String unknown = dwr("nosuchpage", "ItemListContext", "loadList");
		assertTrue(unknown, unknown.contains("handleException"));
	}

	@Test
	public void listActionsChangeTheRows() throws Exception {
		int toClose = insert("Zz to close");
		int toDelete = insert("Zz to delete");
		try {
			String page = pageId(WebServer.get("/Item.list"));
			dwr(page, "ItemListContext", "loadList");
			String result = dwr(page, "ItemListContext", "invokeAction", "close", new String[] { String.valueOf(toClose) });
			assertTrue(result, result.contains("Closed items: 1"));
			assertEquals(1, count("id = " + toClose + " AND state = 'CLOSED'"));

			String sorted = dwr(page, "ItemListContext", "filterColumn", "name", "desc");
			assertEquals("Zz to delete", firstName(sorted));
			dwr(page, "ItemListContext", "deleteRow", 0);
			assertEquals(0, count("id = " + toDelete));
		} finally {
			update("DELETE FROM item WHERE name LIKE 'Zz to %'");
		}
	}

	@Test
	public void savedFilterComesBackAndFilterFormNarrowsTheList() throws Exception {
		String page = WebServer.get("/Item.filteredList");
		String id = pageId(page);
		dwr(id, "ItemListContext", "filterColumn", "name", "desc");
		String name = "by name " + System.currentTimeMillis();
		dwr(id, "ItemListContext", "saveFilter", name);
		Integer filterId = savedFilterId(name);
		String sorted = dwr(id, "ItemListContext", "filterColumn", "name", "asc");
		String loaded = dwr(id, "ItemListContext", "loadFilter", filterId);
		assertTrue(firstName(loaded).compareTo(firstName(sorted)) > 0);
		dwr(id, "ItemListContext", "deleteFilter", filterId);
		assertEquals(null, savedFilterId(name));
		// a link to the deleted filter opens the list under the default filter
		String stale = pageId(WebServer.get("/Item.filteredList?ItemFilterId=" + filterId));
		assertEquals(10, rows(dwr(stale, "ItemListContext", "loadList")));

		dwr(id, "ItemFilterBeanContext", "setProperty", "state", "NEW");
		String narrowed = dwr(id, "ItemListContext", "submitFilter");
		assertEquals(count("state = 'NEW'"), total(narrowed));
		String all = dwr(id, "ItemListContext", "cancelFilter");
		assertEquals(count("1 = 1"), total(all));
	}

	@Test
	public void formLoadsEditsSavesCopiesAndDeletesTheBean() throws Exception {
		int itemId = insert("Zz form");
		try {
			String id = pageId(WebServer.get("/Item.form?ItemId=" + itemId));
			assertTrue(dwr(id, "ItemBeanContext", "loadBean", String.valueOf(itemId)).contains("Zz form"));
			dwr(id, "ItemBeanContext", "setProperty", "note", "edited by the form");
			String saved = dwr(id, "ItemBeanContext", "saveBean", (Object) null);
			assertTrue(saved, saved.contains("The record was saved."));
			assertEquals(1, count("id = " + itemId + " AND note = 'edited by the form'"));

			dwr(id, "ItemBeanContext", "setProperty", "name", "");
			String invalid = dwr(id, "ItemBeanContext", "saveBean", (Object) null);
			assertTrue(invalid, invalid.contains("is required"));
			assertEquals(1, count("id = " + itemId + " AND name = 'Zz form'"));

			dwr(id, "ItemBeanContext", "loadBean", String.valueOf(itemId));
			dwr(id, "ItemBeanContext", "copyBean");
			dwr(id, "ItemBeanContext", "saveBean", (Object) null);
			assertEquals(2, count("name = 'Zz form'"));
			dwr(id, "ItemBeanContext", "deleteBean");
			assertEquals(1, count("name = 'Zz form'"));

			dwr(id, "ItemBeanContext", "createBean");
			dwr(id, "ItemBeanContext", "setProperty", "name", "Zz created");
			dwr(id, "ItemBeanContext", "saveBean", (Object) null);
			assertEquals(1, count("name = 'Zz created'"));
			assertFalse(dwr(id, "ItemBeanContext", "loadNextBean").contains("handleException"));
			assertFalse(dwr(id, "ItemBeanContext", "loadPrevBean").contains("handleException"));
		} finally {
			update("DELETE FROM item WHERE name LIKE 'Zz %'");
		}
	}

	@Test
	public void enumLabelsAndAutocompleteOfTheEnumProperty() throws Exception {
		String id = pageId(WebServer.get("/Item.form"));
		String labels = dwr(id, "ItemBeanContext", "getEnumLabels", "state");
		assertTrue(labels, labels.contains("\"closed\"") && labels.contains("\"new\""));
		assertTrue(labels, labels.contains("labelText:\"closed\",labelValue:\"CLOSED\""));
		// without a choices loader of the property, its labels are the choices
		String choices = dwr(id, "ItemBeanContext", "autocomplete", "state#clo");
		assertTrue(choices, choices.contains("[\"new\",\"active\",\"closed\"]"));
		// a plain query names no property: no choices, and no error
		String plain = dwr(id, "ItemBeanContext", "autocomplete", "clo");
		assertFalse(plain, plain.contains("handleException"));
	}

	@Test
	public void broadcastReachesEachOpenPage() throws Exception {
		String one = pageId(WebServer.get("/Item.list"));
		String two = pageId(WebServer.get("/Item.form"));
		dwr(one, "ItemListContext", "loadPageInfo");
		dwr(two, "ItemBeanContext", "getEnumLabels", "state");
		String sent = dwr(pageId(WebServer.get("/Item.list")), "AdminConsole", "broadcastMessage", "Server restarts at noon");
		assertTrue(sent, sent.contains("The message was sent to"));
		assertTrue(dwr(one, "ItemListContext", "loadPageInfo").contains("Server restarts at noon"));
		assertTrue(dwr(two, "ItemBeanContext", "getEnumLabels", "state").contains("Server restarts at noon"));
	}

	/**
	 * Counts the name entries in a reply, which are taken as its rows.
	 */
	private static int rows(String reply) {
		return names(reply).size();
	}

	/**
	 * The name key must follow "{" or ",", so it only matches a whole key: {id:1,name:"Item 01"}
	 * yields "Item 01".
	 */
	private static List<String> names(String reply) {
		List<String> names = new ArrayList<>();
		Matcher m = Pattern.compile("[{,]name:\"([^\"]*)\"").matcher(reply);
		while (m.find()) {
			names.add(m.group(1));
		}
		return names;
	}

	private static String firstName(String reply) {
		return names(reply).get(0);
	}

	/**
	 * Adds the rows in the reply to ten rows for each further page that pageCount reports: 7 rows
	 * with pageCount:1 give 7.
	 */
	private static int total(String reply) {
		Matcher m = Pattern.compile("pageCount:(\\d+)").matcher(reply);
		assertTrue(reply, m.find());
		return rows(reply) + (Integer.parseInt(m.group(1)) - 1) * 10;
	}

	/* ------------------------------ the database ------------------------------ */

	private static JdbcTemplate db() {
		// A new data source is built on each call, connecting as the example's database user.
		DriverManagerDataSource dataSource = new DriverManagerDataSource(MariaDb.url("drabevex"), "drabevex", "drabevex");
		dataSource.setDriverClassName("com.mysql.cj.jdbc.Driver");
		return new JdbcTemplate(dataSource);
	}

	private static int count(String where) {
		// The condition is pasted into the SQL as the caller writes it, such as "state = 'NEW'".
		return db().queryForObject("SELECT COUNT(*) FROM item WHERE " + where, Integer.class);
	}

	private static Integer savedFilterId(String name) {
		// MAX(id) returns one value even when several filters share a name, and null when none
		// does.
		return db().queryForObject("SELECT MAX(id) FROM mvc_filter WHERE name = ?", Integer.class, name);
	}

	private static int insert(String name) {
		// The new row's id is read back as the highest id carrying that name.
		db().update("INSERT INTO item (name, state, active) VALUES (?, 'NEW', 1)", name);
		return db().queryForObject("SELECT MAX(id) FROM item WHERE name = ?", Integer.class, name);
	}

	private static void update(String sql) {
		db().update(sql);
	}
}
