/*
 * Spring bean that combines one editable properties file under the server home with read-only
 * default files. On init it loads the file, or creates it empty if it is absent, and loads each
 * default location into a composite. It then copies a default into the file's configuration for
 * each missing or forced key and saves. reload, reset, fill and getAsMap use that same config
 * object, so loadConfiguration must run first.
 */
package cz.drabevex.mvc.config;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletContext;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.XMLPropertiesConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.ResourceUtils;
import org.springframework.web.context.ServletContextAware;
import org.springframework.web.util.WebUtils;

/**
 * Bean for managing application configuration
 * 
 * It loads default values from {@code classpath} or from web application resources
 * and the configuration file relative to the server home directory.
 * 
 * Usage:
 * 
 * <code>
 * <pre>
 * <bean class="cz.drabevex.mvc.config.ConfigurationHolder">
 *     <property name="defaults">
 *     	<list value-type="java.lang.String">
 *        <value>classpath:property1.properties</value>
 *        <value>classpath:property2.properties</value>
 *        <value>/WEB-INF/property3.properties</value>        
 *       </list>
 *     </property>
 *     <property name="configPath" value="/path/to/configuration/file.properties" />
 * </bean>
 * </pre>
 * </code>
 */
public class ConfigurationHolder implements InitializingBean, ServletContextAware {

	private static final Logger log = LoggerFactory.getLogger(ConfigurationHolder.class);

	private String configPath;

	/**
	 * An empty list means no default files; an empty forced list means no key is forced.
	 */
	private List<String> defaults = Collections.emptyList();

	/**
	 * Each entry is an exact key or a prefix ending in "*". Forced keys always take the default
	 * value and are left out of getAsMap.
	 */
	private List<String> forced = Collections.emptyList();

	private PropertiesConfiguration config;

	private CompositeConfiguration defaultConfig;

	private ServletContext context;

	/**
	 * Applied only to the editable file; the default files are loaded without it.
	 */
	private String encoding = "UTF8"; // defaultní kódování souborů

	private boolean useXmlConfig = false;

	private char listDelimiter = '\0';

	/**
	 * Loads configuration object
	 */
	public void loadConfiguration() throws ConfigurationException, IOException {

		// The base is jetty.home if that property is set, otherwise catalina.home, and configPath
		// is appended with no separator added. For example, home "h" and path
		// "/conf/app.properties" give "h/conf/app.properties".
		final String fullCfgPath = (
				System.getProperty("jetty.home") != null ? System.getProperty("jetty.home") : System.getProperty("catalina.home")) + configPath;

		File cfgFile = new File(fullCfgPath);

		if (useXmlConfig) {
			config = new XMLPropertiesConfiguration();
		} else {
			config = new PropertiesConfiguration();
		}
		// Set before load so that reading already splits values on this delimiter.
		config.setListDelimiter(listDelimiter);
		config.setEncoding(encoding);
		// Binding the file first lets both load and save target this path. A missing file is
		// created empty instead of loaded, and the save during init fills it.
		config.setFile(cfgFile);

		if (!cfgFile.exists()) {
			cfgFile.createNewFile();
		} else {
			config.load();
		}

		defaultConfig = new CompositeConfiguration();
		// CompositeConfiguration answers a key from the first configuration that holds it, so an
		// earlier location in the list overrides a later one.
		for (String cfgFileName : defaults) {
			PropertiesConfiguration propertiesConfiguration = new PropertiesConfiguration();
			propertiesConfiguration.setListDelimiter(listDelimiter);
			// "classpath:" locations go through Spring ResourceUtils. Any other location is
			// resolved against the web application root, which needs setServletContext to have
			// been called.
			if (cfgFileName.startsWith("classpath:")) {
				propertiesConfiguration.load(ResourceUtils.getURL(cfgFileName));
			} else {
				propertiesConfiguration.load(WebUtils.getRealPath(context, cfgFileName));
			}
			defaultConfig.addConfiguration(propertiesConfiguration);
		}

		fillDefaultValues();
	}

	/**
	 * Reloads configuration file from filesystem
	 */
	public void reloadConfiguration() throws ConfigurationException {
		// Defaults are applied again after re-reading, so forced keys revert to their defaults
		// even if the file changed them.
		config.clear();
		config.load();
		fillDefaultValues();
	}

	/**
	 * Clears filesystem configuration and sets default values
	 */
	public void resetConfiguration() {
		// Afterwards only default values are in memory; the file itself changes only at the next
		// saveConfiguration.
		config.clear();
		fillDefaultValues();
	}

	/**
	 * Saves configuration to file
	 */
	public void saveConfiguration() throws ConfigurationException {
		config.save();
	}

	/**
	 * Returns configuration object
	 */
	public Configuration getConfig() {
		return config;
	}

	public void setServletContext(ServletContext ctx) {
		this.context = ctx;
	}

	/**
	 * Sets default values into configuration values
	 */
	public void fillDefaultValues() {
		for (Iterator<?> i = defaultConfig.getKeys(); i.hasNext();) {
			String key = (String) i.next();
			// default values are filled for forced keys and for keys
			// which are not in configuration file
			if (isForced(key) || !config.containsKey(key))
				config.setProperty(key, defaultConfig.getProperty(key));
		}
	}

	private boolean isForced(String key) {

		// Exact matches come first, then prefixes. "db.*" forces "db.url" and "db.user", and a
		// plain "*" forces every key because its prefix is empty.
		if (forced.contains(key)) {
			return true;
		}

		for (String f : forced) {
			if (f.endsWith("*")) {
				// For an entry ending in "*", lastIndexOf gives its final position, so the prefix
				// is everything before that trailing star.
				if (key.startsWith(f.substring(0, f.lastIndexOf("*")))) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Init method which loads configuration and sets default values if
	 * necessary
	 */
	public void afterPropertiesSet() {
		// Saving right after loading writes every filled-in default into the file, so the file on
		// disk lists each known key.
		try {
			loadConfiguration();
			saveConfiguration();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot load configuration [" + e.getLocalizedMessage() + "]!");
		} catch (ConfigurationException e) {
			throw new IllegalStateException("Cannot load configuration [" + e.getLocalizedMessage() + "]!");
		}
	}

	/**
	 * Returns all configured properties as Map
	 */
	public Map<String, Object> getAsMap() {

		// TreeMap returns the keys in sorted order, and forced keys are skipped.
		Map<String, Object> propertyMap = new TreeMap<String, Object>();

		for (Iterator<?> i = config.getKeys(); i.hasNext();) {
			String key = (String) i.next();
			if (!isForced(key)) {
				propertyMap.put(key, config.getProperty(key));
			}
		}

		return propertyMap;
	}

	/**
	 * Sets configuration path
	 */
	public void setConfigPath(String configPath) {
		this.configPath = configPath;
	}

	/**
	 * Sets locations were default values should be loaded from
	 */
	public void setDefaults(List<String> locations) {
		this.defaults = locations;
	}

	public List<String> getForced() {
		return forced;
	}

	public void setForced(List<String> forced) {
		this.forced = forced;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public boolean isUseXmlConfig() {
		return useXmlConfig;
	}

	public void setUseXmlConfig(boolean useXmlConfig) {
		this.useXmlConfig = useXmlConfig;
	}

	public char getListDelimiter() {
		return listDelimiter;
	}

	public void setListDelimiter(char listDelimiter) {
		this.listDelimiter = listDelimiter;
	}
}
