/*
 * Answers every identity query with null, the role and authority texts with an empty string, and
 * every authority, read, write and permission check with true whatever the arguments, and it hands
 * lists to filter back untouched. SecurityServiceFactory.bean creates one when the root web
 * context is missing or has no bean of the requested type. It then casts the instance to
 * SecurityService or PermissionService, which is why the class implements both.
 */
package cz.drabevex.mvc.security;

import cz.drabevex.mvc.services.PermissionService;
import cz.drabevex.mvc.services.SecurityService;

import java.util.List;

/**
 * Security and permission service of an application without authentication: nobody is logged in,
 * and every authority and permission is granted, so pages and components are not restricted.
 */
public class DummySecurityService implements SecurityService, PermissionService {

	@Override
	public String authenticatedUserFullName() {
		// Null rather than an empty string, so callers that show or compare the name must handle
		// null; the id and username getters behave the same way.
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
		// Empty rather than null, so callers can split or search the text without a null check;
		// authoritiesAsString does the same.
		return "";
	}

	@Override
	public String authoritiesAsString() {
		return "";
	}

	@Override
	public boolean hasAuthority(String authority) {
		// Granted even for a null or unknown authority; the varargs form and the hasPermission,
		// hasReadPermission and hasWritePermission overloads below follow the same rule.
		return true;
	}

	@Override
	public boolean hasAnyAuthority(String... authority) {
		return true;
	}

	@Override
	public boolean hasPermission(String module, String entity, String action) {
		return true;
	}

	@Override
	public boolean hasPermission(String module, String entity, Integer id, String action) {
		return true;
	}

	@Override
	public boolean hasPermission(String module, String action) {
		return true;
	}

	@Override
	public boolean hasPermission(String module, Integer id, String action) {
		return true;
	}

	@Override
	public boolean hasPermission(Class<?> mappedClass, String action) {
		return true;
	}

	@Override
	public boolean hasPermission(Class<?> mappedClass, Integer id, String action) {
		return true;
	}

	@Override
	public boolean hasPermission(Object o, String action) {
		return true;
	}

	@Override
	public boolean hasWritePermission(String module, String entity) {
		return true;
	}

	@Override
	public boolean hasWritePermission(String module, String entity, Integer id) {
		return true;
	}

	@Override
	public boolean hasWritePermission(String module) {
		return true;
	}

	@Override
	public boolean hasWritePermission(String module, Integer id) {
		return true;
	}

	@Override
	public boolean hasWritePermission(Class<?> mappedClass) {
		return true;
	}

	@Override
	public boolean hasWritePermission(Class<?> mappedClass, Integer id) {
		return true;
	}

	@Override
	public boolean hasWritePermission(Object o) {
		return true;
	}

	@Override
	public boolean hasReadPermission(String module, String entity) {
		return true;
	}

	@Override
	public boolean hasReadPermission(String module, String entity, Integer id) {
		return true;
	}

	@Override
	public boolean hasReadPermission(String module) {
		return true;
	}

	@Override
	public boolean hasReadPermission(String module, Integer id) {
		return true;
	}

	@Override
	public boolean hasReadPermission(Class<?> mappedClass) {
		return true;
	}

	@Override
	public boolean hasReadPermission(Class<?> mappedClass, Integer id) {
		return true;
	}

	@Override
	public boolean hasReadPermission(Object o) {
		return true;
	}

	@Override
	public <B> List<B> filterListWithPermission(List<B> l) {
		// The same list instance comes back, so later changes made through the result change the
		// caller's list, unlike SpringSecurityService, which builds a new list.
		return l;
	}

	@Override
	public <B> List<B> filterListWithPermission(List<B> l, String action) {
		return l;
	}
}
