/*
 * Logs in users and checks what their roles and ACL permissions allow. It reads the permissions
 * page text, takes the HTTP status of protected pages, confirms that a saved filter is stored
 * under the user who saved it, and follows the CAS logout redirect. The class ends by logging the
 * editor anna back in for the classes that run after it.
 */
package cz.drabevex.mvc.web;

import static cz.drabevex.mvc.web.WebServer.dwr;
import static cz.drabevex.mvc.web.WebServer.pageId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.drabevex.mvc.db.MariaDb;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The example's security: login against the in-memory LDAP server, its users' roles and ACL
 * permissions in pages and page contexts, and the CAS logout redirect.
 */
public class SecurityIT {

	@BeforeClass
	public static void start() throws Exception {
		WebServer.start();
	}

	@AfterClass
	public static void editor() throws Exception {
		WebServer.login("anna");
	}

	@Test
	public void anEditorOfTwoRolesMayWriteItemsAndHerPagesAnswerForHer() throws Exception {
		// Anna has READ and WRITE on Item, so the form page answers 200.
		WebServer.login("anna");
		String permissions = WebServer.get("/permissions.page");
		assertTrue(permissions, permissions.contains("Item READ: true"));
		assertTrue(permissions, permissions.contains("Item WRITE: true"));
		assertEquals("200", WebServer.status("/Item.form"));

		String id = pageId(WebServer.get("/Item.filteredList"));
		String name = "anna's " + System.currentTimeMillis();
		dwr(id, "ItemListContext", "saveFilter", name);
		// The filter is stored with the user name as its user_id. It is deleted right away by its
		// unique name.
		assertEquals("anna", db().queryForObject("SELECT user_id FROM mvc_filter WHERE name = ?", String.class, name));
		db().update("DELETE FROM mvc_filter WHERE name = ?", name);
	}

	@Test
	public void aUserWithoutTheRoleIsRefusedButMayWriteTheOneItemGrantedToHim() throws Exception {
		// Bob can read items but not write them in general, yet holds WRITE on item 1. The form
		// and report list answer 403 while the plain list answers 200.
		WebServer.login("bob");
		String permissions = WebServer.get("/permissions.page");
		assertTrue(permissions, permissions.contains("Item READ: true"));
		assertTrue(permissions, permissions.contains("Item WRITE: false"));
		assertTrue(permissions, permissions.contains("Item 1 WRITE: true"));
		assertEquals("403", WebServer.status("/Item.form"));
		assertEquals("403", WebServer.status("/report/ItemReport.list"));
		assertEquals("200", WebServer.status("/Item.list"));
	}

	@Test
	public void casLogoutEndsTheSessionAndRedirectsToTheCasServer() throws Exception {
		WebServer.login("bob");
		// The status holds the code and the redirect target. The CAS URL carries the encoded
		// return address of the index.
		assertEquals("302 https://localhost:8443/cas/logout?service=http%3A%2F%2Flocalhost%3A8080%2Findex.html&url=/index.html",
				WebServer.status("/casLogout"));
		// After logout the session is gone: the list redirects to the login page, and the
		// permissions page shows the login form field.
		assertTrue(WebServer.status("/Item.list").endsWith("/login.html"));
		assertTrue(WebServer.get("/permissions.page").contains("j_username"));
	}

	private static JdbcTemplate db() {
		DriverManagerDataSource dataSource = new DriverManagerDataSource(MariaDb.url("drabevex"), "drabevex", "drabevex");
		dataSource.setDriverClassName("com.mysql.cj.jdbc.Driver");
		return new JdbcTemplate(dataSource);
	}
}
