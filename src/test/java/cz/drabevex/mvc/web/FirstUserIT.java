/*
 * Empties app_user, then requests the first-user URL with redirects off, and expects a 302 to the
 * index and a single "admin" row. A second request, with the table no longer empty, must show the
 * error page and add no user.
 */
package cz.drabevex.mvc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.drabevex.mvc.db.MariaDb;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The first-user URL creates the first user of the example's empty users table and goes to the
 * index; called again it shows the error page.
 */
public class FirstUserIT {

	@BeforeClass
	public static void start() throws Exception {
		WebServer.start();
	}

	@Test
	public void createsTheFirstUserOnceThenShowsTheErrorPage() throws Exception {
		DriverManagerDataSource dataSource = new DriverManagerDataSource(MariaDb.url("drabevex"), "drabevex", "drabevex");
		dataSource.setDriverClassName("com.mysql.cj.jdbc.Driver");
		JdbcTemplate db = new JdbcTemplate(dataSource);
		// The first-user URL acts only on an empty users table, so the test clears it first.
		db.update("DELETE FROM app_user");

		HttpURLConnection con = (HttpURLConnection) new URL(WebServer.start() + "/firstUser.page").openConnection();
		// Redirects are turned off so the 302 status and its Location header can be read.
		con.setInstanceFollowRedirects(false);
		assertEquals(302, con.getResponseCode());
		assertTrue(con.getHeaderField("Location"), con.getHeaderField("Location").endsWith("/index.html"));
		assertEquals("admin", db.queryForObject("SELECT username FROM app_user", String.class));

		// The table now holds admin, so this call must fail and leave the row count at 1.
		String again = WebServer.get("/firstUser.page");
		assertTrue(again, again.contains("<h1>Error</h1>"));
		assertEquals(1, (int) db.queryForObject("SELECT COUNT(*) FROM app_user", Integer.class));
	}
}
