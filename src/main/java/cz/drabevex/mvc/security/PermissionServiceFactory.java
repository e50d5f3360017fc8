package cz.drabevex.mvc.security;

import cz.drabevex.mvc.services.PermissionService;

/**
 * The permission service of the running web application: its root context's PermissionService
 * bean, else the dummy of an application without authentication.
 */
public final class PermissionServiceFactory {

	private PermissionServiceFactory() {
	}

	public static PermissionService get() {
		return SecurityServiceFactory.bean(PermissionService.class);
	}
}
