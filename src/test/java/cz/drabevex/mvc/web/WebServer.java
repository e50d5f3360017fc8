/*
 * Runs the exploded WAR in an embedded Jetty once per JVM and gives tests a browser-like HTTP
 * client. start builds a temporary home with a conf file and a dated fixture log, sets the system
 * properties, installs one JVM-wide CookieManager and binds to a free port; later calls just
 * return the stored base URL. Every request helper uses that base and the default cookie handler,
 * so start must run first, and all requests share cookies and therefore one session. The DWR
 * helpers speak DWR's plain-call text protocol: they fetch a DWR session id once, then post calls
 * whose script session id joins that id with a page id.
 */
package cz.drabevex.mvc.web;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.slf4j.LoggerFactory;

/**
 * The exploded WAR in an embedded Jetty, started once for all web tests, and a browser's HTTP
 * (one cookie jar, so the requests share a session).
 */
final class WebServer {

	/**
	 * These are set by start and stay null until it runs.
	 */
	static File webapp;
	static File home;
	static String startLog;
	/**
	 * base also marks whether the server has been started.
	 */
	private static String base;

	private WebServer() {
	}

	/**
	 * Synchronized because UploadIT calls start from a background thread as well, and two callers
	 * must not start two servers.
	 */
	static synchronized String start() throws Exception {
		if (base != null) {
			return base;
		}
		// A fresh temporary home per JVM, so the logs directory holds only this run's files.
		home = Files.createTempDirectory("drabevex-home").toFile();
		new File(home, "logs").mkdirs();
		new File(home, "conf").mkdirs();
		// a second plugin beside the one the default settings name
		write(new File(home, "conf/drabevex.properties"), "plugin.extra.version=2.1\nplugin.extra.description=Extra pages\n");
		// The lines feed the logs test: repeated ERROR entries with an exception between them,
		// other levels, and one entry without x. The trailing empty string ends the file with a
		// newline.
		write(new File(home, "logs/drabevex-2020-01-02.log"), String.join("\n",
				"10:00:00 INFO  a.B - started x",
				"10:00:01 ERROR a.B - failed x",
				"java.lang.IllegalStateException: boom",
				"10:00:01 ERROR a.B - failed x",
				"10:00:01 ERROR a.B - failed x",
				"10:00:02 WARN  a.B - careful x",
				"10:00:03 ERROR a.B - other", ""));
		// Set before server.start so the webapp sees it while starting.
		System.setProperty("jetty.home", home.getPath());
		webapp = new File(System.getProperty("webapp.dir", "target/drabevex-mvc-1.0-SNAPSHOT"));
		// the tests log through logback-test.xml; the application through its own logback.xml
		LoggerFactory.getLogger(WebServer.class);
		System.setProperty("logback.configurationFile", new File(webapp, "WEB-INF/classes/logback.xml").getAbsolutePath());
		// One JVM-wide jar: every HttpURLConnection, this class's and UploadIT's, sends and keeps
		// the same cookies.
		CookieHandler.setDefault(new CookieManager());

		// Port 0 lets the system choose a free port; the actual port is read from the connector
		// after start.
		Server server = new Server(0);
		server.setHandler(new WebAppContext(webapp.getPath(), "/"));
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		startLog = log();
		return base;
	}

	/** The application log of today. */
	static String log() throws IOException {
		// LocalDate prints as yyyy-MM-dd, the same form as the fixture name
		// drabevex-2020-01-02.log.
		return new String(Files.readAllBytes(new File(home, "logs/drabevex-" + LocalDate.now() + ".log").toPath()),
				StandardCharsets.UTF_8);
	}

	/** The value of the cookie the server set, or "". */
	static String cookie(String name) {
		// Assumes the default handler is a CookieManager. The first cookie with that name wins,
		// whatever its domain or path.
		for (HttpCookie cookie : ((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies()) {
			if (cookie.getName().equals(name)) {
				return cookie.getValue();
			}
		}
		return "";
	}

	static void setCookie(String name, String value) throws IOException {
		HttpCookie cookie = new HttpCookie(name, value);
		// Path / makes the cookie go with every request, /dwr calls included.
		cookie.setPath("/");
		((CookieManager) CookieHandler.getDefault()).getCookieStore().add(URI.create(base), cookie);
	}

	static String get(String path) throws IOException {
		return request(path, null, null);
	}

	static String request(String path, Map<String, String> headers, String body) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
		// Headers come before the body because request properties cannot be set once the output
		// stream is open.
		if (headers != null) {
			headers.forEach(con::setRequestProperty);
		}
		if (body != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/plain");
			try (OutputStream out = con.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// For statuses of 400 and above, the error stream is read, so a not-found or error page
		// comes back as text instead of an exception.
		try (InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	/** The response of a GET that does not follow a redirect: its status and its Location. */
	static String status(String path) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
		con.setInstanceFollowRedirects(false);
		int code = con.getResponseCode();
		return code + (con.getHeaderField("Location") != null ? " " + con.getHeaderField("Location") : "");
	}

	/** Logs the browser in by the login form as an LDAP user of the example (password = name). */
	static void login(String user) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(base + "/j_spring_security_check").openConnection();
		con.setInstanceFollowRedirects(false);
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = con.getOutputStream()) {
			out.write(("j_username=" + user + "&j_password=" + user).getBytes(StandardCharsets.UTF_8));
		}
		String location = con.getHeaderField("Location");
		// Success is a 302 whose Location is not the login page; a redirect back to login.html
		// fails the assertion.
		assertTrue(location, con.getResponseCode() == 302 && !location.contains("/login.html"));
	}

	/* ------------------------------ a browser's DWR ------------------------------ */

	private static final AtomicInteger batch = new AtomicInteger();

	static String pageId(String page) {
		// For example, data-context="@abc" gives "abc"; only the first match is taken.
		Matcher m = Pattern.compile("data-context=\"@([^\"]+)\"").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	/** One plain call of a remote method, sent as the page of the given id sends it. */
	static String dwr(String pageId, String script, String method, Object... params) throws IOException {
		// The DWR session id is fetched only once, as long as the cookie exists; it goes into
		// every call's scriptSessionId.
		if (cookie("DWRSESSIONID").isEmpty()) {
			// as DWR's engine.js: a DWR session id from the server, kept in a cookie
			String reply = request("/dwr/call/plaincall/__System.generateId.dwr", null,
					"callCount=1\nc0-scriptName=__System\nc0-methodName=generateId\nc0-id=0\nbatchId=0\ninstanceId=0\npage=%2F\nscriptSessionId=\n");
			// The reply's handleCallback("0","0","<id>") carries the new id as its third argument.
			Matcher m = Pattern.compile("handleCallback\\(\"\\d+\",\"\\d+\",\"([^\"]+)\"\\)").matcher(reply);
			assertTrue(reply, m.find());
			setCookie("DWRSESSIONID", m.group(1));
		}
		StringBuilder body = new StringBuilder("callCount=1\nnextReverseAjaxIndex=0\nwindowName=\n");
		body.append("c0-scriptName=").append(script).append("\nc0-methodName=").append(method).append("\nc0-id=0\n");
		StringBuilder elements = new StringBuilder();
		for (int i = 0; i < params.length; i++) {
			// Each parameter becomes c0-paramN. An array's element lines go into elements, which
			// are appended after all parameters.
			body.append("c0-param").append(i).append('=').append(encode(params[i], "c0-e" + i + "_", elements)).append('\n');
		}
		body.append(elements);
		// batchId grows with each call across the JVM. scriptSessionId is the DWR session id, a
		// slash, then the page id.
		body.append("batchId=").append(batch.incrementAndGet()).append("\ninstanceId=0\npage=%2F\nscriptSessionId=")
				.append(cookie("DWRSESSIONID")).append('/').append(pageId).append('\n');
		return request("/dwr/call/plaincall/" + script + "." + method + ".dwr",
				Collections.singletonMap("Script-Session-Id", pageId), body.toString());
	}

	/**
	 * null gives null:null and 1 gives number:1. String[]{"a","b"} with prefix c0-e0_ adds the
	 * lines c0-e0_0=string:a and c0-e0_1=string:b and returns
	 * array:[reference:c0-e0_0,reference:c0-e0_1]. Anything else is URL-encoded text, with a space
	 * as +.
	 */
	private static String encode(Object value, String prefix, StringBuilder body) throws UnsupportedEncodingException {
		if (value == null) {
			return "null:null";
		} else if (value instanceof Number) {
			return "number:" + value;
		} else if (value instanceof String[]) {
			String[] values = (String[]) value;
			StringBuilder refs = new StringBuilder();
			for (int i = 0; i < values.length; i++) {
				body.append(prefix).append(i).append("=string:").append(URLEncoder.encode(values[i], "UTF-8")).append('\n');
				refs.append(i > 0 ? "," : "").append("reference:").append(prefix).append(i);
			}
			return "array:[" + refs + "]";
		}
		return "string:" + URLEncoder.encode(value.toString(), "UTF-8");
	}

	static void write(File file, String text) throws IOException {
		// Replaces the whole file.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
