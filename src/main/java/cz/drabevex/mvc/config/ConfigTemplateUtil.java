/*
 * Renders the content of a configuration page: the first resource found for the location is
 * processed as a FreeMarker template with the given map as its data model.
 */
package cz.drabevex.mvc.config;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.core.io.Resource;

public final class ConfigTemplateUtil {

	private static final Configuration CONFIGURATION = new Configuration(Configuration.VERSION_2_3_31);

	static {
		CONFIGURATION.setDefaultEncoding("UTF-8");
	}

	/**
	 * Processes the template at the location (resolved by the context, so "classpath*:!" works)
	 * with the model. Keys holding dots are read in the template as .data_model["jdbc.url"].
	 */
	public static String processTemplate(ApplicationContext ctx, Map<String, Object> model, String location) {
		try {
			final Resource[] resources = ctx.getResources(location);
			if (resources.length == 0) throw new IllegalStateException("Template not found: " + location);
			final Template template;
			try (Reader reader = new InputStreamReader(resources[0].getInputStream(), "UTF-8")) {
				template = new Template(resources[0].getFilename(), reader, CONFIGURATION);
			}
			final StringWriter out = new StringWriter();
			template.process(model, out);
			return out.toString();
		} catch (IOException | TemplateException e) {
			throw new IllegalStateException("Cannot process template " + location, e);
		}
	}

	private ConfigTemplateUtil() {
		throw new UnsupportedOperationException();
	}
}
