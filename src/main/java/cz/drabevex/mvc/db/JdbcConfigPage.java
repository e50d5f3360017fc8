/*
 * Supplies the JDBC settings config page by rendering the jdbc.html classpath template with the
 * current configuration values as a map.
 */
package cz.drabevex.mvc.db;

import cz.drabevex.mvc.config.ConfigPage;
import cz.drabevex.mvc.config.ConfigTemplateUtil;
import cz.drabevex.mvc.config.ConfigurationHolder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.Ordered;

public class JdbcConfigPage implements ConfigPage,Ordered {
	
	@Autowired
	private ApplicationContext context;
	
	@Autowired
	private ConfigurationHolder config;
	
	@Override
	public String configPageTitle() {
		return "JDBC Config";
	}

	@Override
	public String configPageContent() {
		return ConfigTemplateUtil.processTemplate(context,config.getAsMap(),"classpath*:!cz/drabevex/mvc/config/jdbc.html");
	}

	@Override
	public int getOrder() {
		// Ordered sorts lower values first, so this page is placed 30 steps after the highest
		// precedence.
		return Ordered.HIGHEST_PRECEDENCE+30;
	}
}
