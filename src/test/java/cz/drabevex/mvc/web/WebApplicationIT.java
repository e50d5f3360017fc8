/*
 * Checks the deployed application end to end over plain HTTP: the shared embedded server is
 * started once, and each test fetches pages through WebServer's client and asserts on the returned
 * HTML, the startup log or the served stylesheets. All requests share one cookie jar and so one
 * server session, which means a setting changed in one test, such as the skin, is seen by the
 * others. That is why the skin test puts its file and the session's skin back in a finally block.
 */
package cz.drabevex.mvc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The exploded WAR in an embedded Jetty, asked over HTTP as a browser asks it.
 */
public class WebApplicationIT {

	private static String base;
	private static File webapp;
	private static String startLog;

	@BeforeClass
	public static void start() throws Exception {
		// WebServer.start returns the stored base URL if the server already runs, so this class
		// and UploadIT share one server and one session.
		base = WebServer.start();
		webapp = WebServer.webapp;
		startLog = WebServer.startLog;
	}

	@Test
	public void startsWithoutErrorAndServesTheIndex() throws IOException {
		// startLog is the day's log read right after start, and the home directory is fresh per
		// run, so it holds only what the application logged while starting.
		assertTrue(startLog, startLog.contains("Mapped URL path [/**] onto handler 'freemarkerController'"));
		assertFalse(startLog, startLog.contains(" ERROR "));
		assertTrue(get("/").contains("<h1>Drabevex MVC</h1>"));
	}

	@Test
	public void pluginsPageListsEachPluginOfTheSettings() throws IOException {
		String page = get("/plugins.page");
		// Splitting on the row marker gives one more piece than there are rows: two plugin rows
		// give three pieces. The second plugin comes from the conf file that WebServer.start
		// writes.
		assertEquals(2, page.split("<tr class=\"plugin\">").length - 1);
		assertTrue(page.contains("<td>1.0</td><td>Web framework core</td>"));
		assertTrue(page.contains("<td>2.1</td><td>Extra pages</td>"));
	}

	@Test
	public void logsPageFiltersByLevelThenQueryAndFoldsRepeats() throws IOException {
		String page = get("/logs.page?date=2020-01-02&levels=ERROR&query=x");
		// 17 is the length of the opening pre tag, so the substring starts just after it.
		String log = page.substring(page.indexOf("<pre class=\"log\">") + 17, page.indexOf("</pre>"));
		// Against WebServer's fixture log, the ERROR filter drops the INFO and WARN lines and the
		// query x drops "other". The exception line stays under its entry, and the two adjacent
		// identical entries fold into one line marked ( 2x ).
		assertEquals(Arrays.asList("10:00:01 ERROR a.B - failed x", "java.lang.IllegalStateException: boom",
				"10:00:01 ERROR a.B - failed x ( 2x )"), Arrays.asList(log.trim().split("\n")));
		assertTrue(page.contains("<option selected=\"selected\">2020-01-02</option>"));
		assertTrue(page.contains("value=\"ERROR\" checked=\"checked\""));

		// A date with no log file gives an empty log, while the date list still offers the
		// existing day, unselected.
		String none = get("/logs.page?date=2019-05-05");
		assertTrue(none.contains("<pre class=\"log\">\n</pre>"));
		assertTrue(none.contains("<option>2020-01-02</option>"));
	}

	@Test
	public void unknownPageIsNotFoundAndFailingHandlerIsAnError() throws IOException {
		assertTrue(get("/nothing.page").contains("<h1>Page not found</h1>"));
		assertTrue(get("/admin/nothing.page").contains("<h1>Page not found</h1>"));
		// A .form path looks up a bean named after the page plus BeanContext, so a missing bean
		// shows the error page with the lookup's message.
		String error = get("/nothing.form");
		assertTrue(error, error.contains("<h1>Error</h1>"));
		assertTrue(error.contains("No bean named 'nothingBeanContext' is defined"));
	}

	@Test
	public void configurationBeansReachTheTemplates() throws IOException {
		String page = get("/plugins.page");
		assertTrue(page.contains("<title>Installed plugins - Drabevex MVC</title>"));
		assertTrue(page.contains("<script src=\"/js/classes.js?ver=1.0\"></script>"));
		assertTrue(page.contains("<script src=\"/js/global.js?ver=1.0\"></script>"));
		assertTrue(page.contains("<p class=\"footer\">Drabevex MVC 1.0</p>"));
		assertTrue(page.contains("lang=\""));
		// The .include suffix renders the page without the html wrapper.
		assertFalse(get("/plugins.page.include").contains("<html>"));
	}

	@Test
	public void skinSwitchesAndItsColoursAreRewritten() throws IOException {
		// The test edits the colours file inside the exploded webapp itself, so the original text
		// is kept and written back in finally.
		File colors = new File(webapp, "skins/green/css/colors.properties");
		String original = new String(Files.readAllBytes(colors.toPath()), StandardCharsets.UTF_8);
		try {
			assertTrue(get("/plugins.page?skin=green").contains("href=\"/skins/green/css/style.css"));
			assertTrue(get("/skins/green/css/style.css").contains("/* background */ #eeffee"));
			assertTrue(get("/plugins.page").contains("/skins/green/css/style.css"));
			// another visitor, in a session of its own, keeps the default skin
			CookieHandler visitor = CookieHandler.getDefault();
			// A new cookie manager carries no session cookie, so the request runs in a new
			// session; the old handler is put back so the rest keep the shared session.
			CookieHandler.setDefault(new CookieManager());
			try {
				assertTrue(get("/plugins.page").contains("/skins/default/css/style.css"));
			} finally {
				CookieHandler.setDefault(visitor);
			}

			write(colors, original.replace("#eeffee", "#ddeedd"));
			get("/plugins.page?updateColors=true");
			assertTrue(get("/skins/green/css/style.css").contains("/* background */ #ddeedd"));
			assertTrue(get("/skins/green/css/basic.css").contains("#999999"));
		} finally {
			write(colors, original);
			get("/plugins.page?skin=green");
			get("/plugins.page?skin=default");
		}
		assertTrue(get("/plugins.page").contains("/skins/default/css/style.css"));
	}

	private static String get(String path) throws IOException {
		return WebServer.get(path);
	}

	private static void write(File file, String text) throws IOException {
		WebServer.write(file, text);
	}
}
