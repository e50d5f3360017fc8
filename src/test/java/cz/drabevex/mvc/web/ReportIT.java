package cz.drabevex.mvc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.drabevex.mvc.db.MariaDb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The example's item report downloads as pdf, xls and csv attachments named after the report and
 * the day, holding the rows its filter selects; an unknown report goes to the error page. Its list
 * page shows the rows of the filter its filter form sets, and the download then holds those rows.
 */
public class ReportIT {

	@BeforeClass
	public static void start() throws Exception {
		WebServer.start();
		WebServer.login("anna");
	}

	@Test
	public void reportDownloadsInEachFormatWithTheRowsOfItsFilter() throws Exception {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		HttpURLConnection pdf = open("/ItemReport.pdf");
		assertEquals("attachment; filename=ItemReport_" + day + ".pdf", pdf.getHeaderField("Content-Disposition"));
		assertTrue(new String(body(pdf), "ISO-8859-1").startsWith("%PDF"));
		HttpURLConnection xls = open("/ItemReport.xls");
		assertEquals("attachment; filename=ItemReport_" + day + ".xls", xls.getHeaderField("Content-Disposition"));
		assertTrue(body(xls).length > 0);

		HttpURLConnection csv = open("/ItemReport.csv");
		assertEquals("attachment; filename=ItemReport_" + day + ".csv", csv.getHeaderField("Content-Disposition"));
		String all = new String(body(csv), Charset.forName("Cp1250"));
		// the view's delimiters: fields by ";", records by "\r\n"
		assertTrue(all, all.startsWith("Name;State;Quantity\r\n"));
		assertEquals(all, count("1 = 1"), all.trim().split("\r\n").length - 1);

		assertTrue(WebServer.get("/NoSuchReport.csv").contains("<h1>Error</h1>"));
	}

	@Test
	public void reportListPageFiltersTheRowsAndTheDownload() throws Exception {
		String id = WebServer.pageId(WebServer.get("/report/ItemReport.list"));
		String init = WebServer.dwr(id, "ItemReportListContext", "init");
		assertTrue(init, init.contains("Tags.process(mvc.getPage('ItemReportList'),["));
		assertEquals(count("1 = 1"), total(id, WebServer.dwr(id, "ItemReportListContext", "loadList")));
		// the filter form of the list page's popup sets the filter, the list and the download use it
		String form = WebServer.pageId(WebServer.get("/report/ItemReportFilter.popupForm"));
		try {
			for (String state : new String[] { "NEW", "CLOSED" }) {
				WebServer.dwr(form, "ItemReportFilterBeanContext", "setProperty", "state", state);
				int rows = total(id, WebServer.dwr(id, "ItemReportListContext", "submitFilter"));
				assertEquals(count("state = '" + state + "'"), rows);
				// where the list page's export action asks for it, under the page's namespace
				String csv = new String(body(open("/report/ItemReport.csv")), Charset.forName("Cp1250"));
				assertEquals(csv, rows, csv.split("\r\n").length - 1);
				assertEquals(csv, rows, csv.split(";" + state + ";").length - 1);
			}
		} finally {
			WebServer.dwr(id, "ItemReportListContext", "cancelFilter");
		}
	}

	/** The rows of a list's reply (each has its quantity) and of the pages after it. */
	private static int total(String id, String reply) throws IOException {
		int rows = reply.split("quantity:").length - 1;
		return reply.contains("hasMore:true") ? rows + total(id, WebServer.dwr(id, "ItemReportListContext", "loadNextPage")) : rows;
	}

	private static HttpURLConnection open(String path) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(WebServer.start() + path).openConnection();
		assertEquals(path, 200, con.getResponseCode());
		return con;
	}

	private static byte[] body(HttpURLConnection con) throws IOException {
		try (InputStream in = con.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	private static int count(String where) {
		DriverManagerDataSource dataSource = new DriverManagerDataSource(MariaDb.url("drabevex"), "drabevex", "drabevex");
		dataSource.setDriverClassName("com.mysql.cj.jdbc.Driver");
		return new JdbcTemplate(dataSource).queryForObject("SELECT COUNT(*) FROM item WHERE " + where, Integer.class);
	}
}
