package cz.drabevex.mvc.security;

import cz.drabevex.mvc.services.SecurityService;

import java.util.Map;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * The security service of the running web application: its root context's SecurityService bean,
 * else the dummy of an application without authentication.
 */
public final class SecurityServiceFactory {

	private SecurityServiceFactory() {
	}

	public static SecurityService get() {
		return bean(SecurityService.class);
	}

	static <T> T bean(Class<T> type) {
		WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
		Map<String, T> beans = wac != null ? wac.getBeansOfType(type) : null;
		if (beans != null && !beans.isEmpty()) {
			return beans.values().iterator().next();
		}
		return type.cast(new DummySecurityService());
	}
}
