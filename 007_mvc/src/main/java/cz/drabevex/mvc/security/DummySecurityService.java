package cz.drabevex.mvc.security;

import cz.drabevex.mvc.services.SecurityService;

/**
 * Security service of an application without authentication: nobody is logged in, and every
 * authority is granted, so pages and components are not restricted.
 */
public class DummySecurityService implements SecurityService {

	@Override
	public String authenticatedUserFullName() {
		return null;
	}

	@Override
	public String authenticatedUserUniqueID() {
		return null;
	}

	@Override
	public String authenticatedUserUsername() {
		return null;
	}

	@Override
	public String rolesAsString() {
		return "";
	}

	@Override
	public String authoritiesAsString() {
		return "";
	}

	@Override
	public boolean hasAuthority(String authority) {
		return true;
	}

	@Override
	public boolean hasAnyAuthority(String... authority) {
		return true;
	}
}
