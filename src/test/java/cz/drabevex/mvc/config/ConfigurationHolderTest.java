/*
 * Exercises ConfigurationHolder with the jetty.home system property pointed at a fresh temporary
 * folder, so the relative config path resolves to a file in that folder. Each test goes through
 * holder(), which sets the path, a classpath defaults file and the forced key patterns before
 * initializing. The tests then check the merged values, the sorted map view and the file written
 * back. The last test puts a holder into ConfigurationPlaceholderConfigurer to check which source
 * resolves placeholders first. setHome and resetHome bracket every test so the property never
 * leaks into other tests in the same JVM.
 */
package cz.drabevex.mvc.config;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;

public class ConfigurationHolderTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	private String oldHome;

	@Before
	public void setHome() {
		// Keeps the previous value so resetHome can put it back after the test.
		oldHome = System.getProperty("jetty.home");
		System.setProperty("jetty.home", home.getRoot().getPath());
	}

	@After
	public void resetHome() {
		// System.setProperty rejects a null value, so a property that was absent before the test
		// has to be cleared instead.
		if (oldHome == null) {
			System.clearProperty("jetty.home");
		} else {
			System.setProperty("jetty.home", oldHome);
		}
	}

	private ConfigurationHolder holder(String... forced) {
		ConfigurationHolder h = new ConfigurationHolder();
		h.setConfigPath("/app.properties");
		h.setDefaults(Arrays.asList("classpath:cz/drabevex/mvc/config/defaults.properties"));
		// An empty varargs call gives an empty list, so no key is forced.
		h.setForced(Arrays.asList(forced));
		// Called last, after every setter, in the order Spring uses for an InitializingBean.
		h.afterPropertiesSet();
		return h;
	}

	@Test
	public void fillsMissingAndForcedKeysKeepsOwnAndSaves() throws Exception {
		Properties own = new Properties();
		own.setProperty("a.key", "mine");
		own.setProperty("db.url", "jdbc:mine");
		own.setProperty("z.key", "z");
		try (FileOutputStream out = new FileOutputStream(new File(home.getRoot(), "app.properties"))) {
			own.store(out, null);
		}

		// With "db.*" forced, db.url takes the default "jdbc:forced" over the file's own
		// "jdbc:mine", a.key keeps "mine", and b.key, which the file lacks, is filled from the
		// defaults.
		ConfigurationHolder h = holder("db.*");

		assertEquals("mine", h.getConfig().getString("a.key"));
		assertEquals("default-b", h.getConfig().getString("b.key"));
		assertEquals("jdbc:forced", h.getConfig().getString("db.url"));
		// sorted, forced keys left out
		assertEquals("[a.key, b.key, z.key]", h.getAsMap().keySet().toString());

		// Reads the file back to show that the filled and forced values were saved into it.
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(new File(home.getRoot(), "app.properties"))) {
			saved.load(in);
		}
		assertEquals("default-b", saved.getProperty("b.key"));
		assertEquals("jdbc:forced", saved.getProperty("db.url"));
	}

	@Test
	public void createsAbsentFileFromDefaults() {
		ConfigurationHolder h = holder();
		assertEquals("default-a", h.getConfig().getString("a.key"));
		// Here no pattern is forced, so db.url appears in the map view, unlike in the first test.
		assertEquals("[a.key, b.key, db.url]", h.getAsMap().keySet().toString());
		assertEquals(true, new File(home.getRoot(), "app.properties").length() > 0);
	}

	@Test
	public void placeholdersComeFromHolderFirstThenOwnProperties() {
		ConfigurationPlaceholderConfigurer configurer = new ConfigurationPlaceholderConfigurer();
		configurer.setSystemConfig(holder());
		Properties props = new Properties();
		props.setProperty("a.key", "local-a");
		props.setProperty("only.local", "local");
		configurer.setProperties(props);

		GenericApplicationContext ctx = new GenericApplicationContext();
		ctx.addBeanFactoryPostProcessor(configurer);
		RootBeanDefinition bd = new RootBeanDefinition(String.class);
		bd.getConstructorArgumentValues().addGenericArgumentValue("${a.key}/${only.local}");
		ctx.registerBeanDefinition("value", bd);
		ctx.refresh();
		// a.key resolves to the holder's "default-a" even though the local properties also define
		// it, while only.local, which the holder lacks, comes from the local properties.
		assertEquals("default-a/local", ctx.getBean("value"));
		ctx.close();
	}
}
