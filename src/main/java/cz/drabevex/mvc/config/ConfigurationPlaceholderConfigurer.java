/*
 * Resolves Spring placeholders from the holder's configuration first and falls back to the local
 * properties only when the key is missing there, so the holder wins. The holder must be injected
 * and already initialized, because getConfig is used directly.
 */
package cz.drabevex.mvc.config;

import java.util.Properties;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * Configuration place holder for Spring XML configuration files.
 * 
 * Configuration values always overwrites values in spring configuration files
 */
public class ConfigurationPlaceholderConfigurer extends PropertyPlaceholderConfigurer {

	private ConfigurationHolder systemConfig;

	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.config.PropertyPlaceholderConfigurer#resolvePlaceholder(java.lang.String, java.util.Properties)
	 */
	@Override
	protected String resolvePlaceholder(String placeholder, Properties props) {

		// A null default tells a missing key apart from one that is present.
		String value = systemConfig.getConfig().getString(placeholder, null);

		if (value == null) {
			value = props.getProperty(placeholder);
		}

		return value;
	}

	/**
	 * Sets configuration holder as bean from Spring
	 */
	public void setSystemConfig(ConfigurationHolder systemConfig) {
		this.systemConfig = systemConfig;
	}

}
