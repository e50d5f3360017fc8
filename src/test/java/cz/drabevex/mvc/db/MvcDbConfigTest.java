/*
 * Starts the root web context twice against a database that does not exist yet. Setup writes
 * conf/drabevex.properties into a temporary folder, points jetty.home at it, and removes the test
 * database, so the database only exists if the first start creates it. The first start must apply
 * the migrations (versions 1 to 3, the last two being the Java classes in the migration package)
 * and show the JDBC settings page. The second start must apply nothing again and keep the inserted
 * row. A separate test drives VersionChecker directly against another fresh database.
 */
package cz.drabevex.mvc.db;

import static org.junit.Assert.*;

import cz.drabevex.mvc.spring.AnnotationBeanDefinitionReader;
import cz.drabevex.mvc.spring.MVCResourcePatternResolver;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

import spring.config.MvcDbConfig;

/**
 * The root context's database part: WEB-INF/applicationContext.xml (settings) and MvcDbConfig read
 * by the project's reader, against an empty MariaDB database that Flyway creates.
 */
public class MvcDbConfigTest {

	/**
	 * As a class rule, the folder lives for the whole class and is deleted after it.
	 */
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	/**
	 * The value before the test, put back in restore().
	 */
	private static String jettyHome;

	@BeforeClass
	public static void settings() throws Exception {
		jettyHome = System.getProperty("jetty.home");
		final File conf = home.newFolder("conf");
		// the editable settings file wins over WEB-INF/settings.properties
		Files.write(new File(conf, "drabevex.properties").toPath(), Arrays.asList(
				"jdbc.database=drabevex_flyway", "jdbc.url=" + MariaDb.url("drabevex_flyway"),
				"jdbc.systemurl=" + MariaDb.url(""), "jdbc.sqlScriptPath=classpath:cz/drabevex/mvc/db/migration"));
		System.setProperty("jetty.home", home.getRoot().getPath());
		// Creating and then dropping the database clears anything left from an earlier run, so the
		// database is absent when the test starts.
		MariaDb.freshDatabase("drabevex_flyway").execute("DROP DATABASE drabevex_flyway");
	}

	@AfterClass
	public static void restore() {
		// System.setProperty rejects a null value, so an originally unset property has to be
		// cleared instead.
		if (jettyHome == null) System.clearProperty("jetty.home");
		else System.setProperty("jetty.home", jettyHome);
	}

	private static GenericWebApplicationContext start() {
		// The web root is a relative file path, so the project root must be the working directory.
		final MockServletContext sc = new MockServletContext("file:src/main/webapp");
		final GenericWebApplicationContext ctx = new GenericWebApplicationContext(sc);
		ctx.setResourceLoader(new MVCResourcePatternResolver(sc));
		new XmlBeanDefinitionReader(ctx).loadBeanDefinitions("/WEB-INF/applicationContext.xml");
		new AnnotationBeanDefinitionReader(ctx).registerBeanDefinitions(MvcDbConfig.class);
		ctx.refresh();
		return ctx;
	}

	@Test
	public void startMigratesEmptyDatabaseOnceAndShowsJdbcConfigPage() {
		List<String> applied;
		// try-with-resources closes the context, so the second block below starts a new one
		// against the same database.
		try (GenericWebApplicationContext ctx = start()) {
			final JdbcTemplate jdbc = ctx.getBean("jdbcTemplate", JdbcTemplate.class);
			// The table name mvc_version matches the jdbc.systable.prefix value "mvc" that the
			// page shows below.
			applied = jdbc.queryForList("SELECT version FROM mvc_version WHERE success=1 ORDER BY installed_rank", String.class);
			// containsAll, not equality, so further migrations can be added without breaking this
			// check.
			assertTrue(applied.toString(), applied.containsAll(Arrays.asList("1", "2", "3")));
			assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(*) FROM notes", Integer.class));
			// 60 is the length Alter_items__3 sets. Create_items__2 made the column 30 long.
			assertEquals(Long.valueOf(60), jdbc.queryForObject("SELECT CHARACTER_MAXIMUM_LENGTH FROM information_schema.COLUMNS"
					+ " WHERE TABLE_SCHEMA='drabevex_flyway' AND TABLE_NAME='items' AND COLUMN_NAME='name'", Long.class));
			// This row is counted again after the restart, to prove the second start left the data
			// alone.
			jdbc.update("INSERT INTO items (name, price) VALUES ('pen', 1.50)");
			assertNotNull(ctx.getBean("transactionManager"));
			assertNotNull(ctx.getBean("dataAccessErrorHandler"));

			final String page = ctx.getBean(JdbcConfigPage.class).configPageContent();
			// The expected URL is escaped the same way the page escapes it.
			assertTrue(page, page.contains("<th>jdbc.url</th><td>" + MariaDb.url("drabevex_flyway").replace("&", "&amp;") + "</td>"));
			assertTrue(page, page.contains("<th>jdbc.password</th><td>********</td>"));
			assertTrue(page, page.contains("<th>jdbc.systable.prefix</th><td>mvc</td>"));
		}
		try (GenericWebApplicationContext ctx = start()) {
			final JdbcTemplate jdbc = ctx.getBean("jdbcTemplate", JdbcTemplate.class);
			// The same successful versions, in the same order, show that the restart applied no
			// migration.
			assertEquals(applied, jdbc.queryForList("SELECT version FROM mvc_version WHERE success=1 ORDER BY installed_rank", String.class));
			assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM items", Integer.class));
		}
	}

	@Test
	public void theVersionCheckPassesOnTheRequiredVersionAndFailsWhenItCannotReadIt() {
		final JdbcTemplate db = MariaDb.freshDatabase("drabevex_version");
		final VersionChecker checker = new VersionChecker();
		checker.setDataSource(db.getDataSource());
		checker.setRequiredDbVersion(3);
		// The fresh database has no version table. The checker has to fail with an
		// IllegalStateException whose cause is the SQLException.
		try {
			checker.checkDbVersion();
			fail("a missing version table passed the check");
		} catch (IllegalStateException e) {
			assertTrue(e.getCause() instanceof SQLException);
		}
		// Once the stored version equals the required 3, checkDbVersion returns without throwing.
		db.execute("CREATE TABLE sys_version (version INT)");
		db.update("INSERT INTO sys_version VALUES (3)");
		checker.checkDbVersion();
		// Dropped only when every step above passes. Any failed run leaves the database behind
		// until freshDatabase recreates it.
		db.execute("DROP DATABASE drabevex_version");
	}
}
