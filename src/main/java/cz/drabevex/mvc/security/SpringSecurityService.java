/*
 * Answers identity, role and authority queries from the current security context, and permission
 * checks from ACLs, passing most of the work to SecurityUtils. Overloads funnel inward: the read
 * and write variants name the action "READ" or "WRITE", and calls without an id pass
 * NumberUtils.ZERO. Class and object checks turn the action name into an ACL Permission through
 * permission before asking SecurityUtils. filterListWithPermission reuses the object check on each
 * element, so a list costs one object check per element.
 */
package cz.drabevex.mvc.security;

import cz.drabevex.mvc.services.PermissionService;
import cz.drabevex.mvc.services.SecurityService;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.NumberUtils;
import cz.drabevex.mvc.util.SecurityUtils;

import java.util.List;

import org.springframework.security.acls.domain.ObjectIdentityImpl;
import org.springframework.security.acls.model.Permission;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Security and permission service of an application with Spring Security: the logged-in user
 * (an LDAP user) and roles of the security context, and the ACL permissions of the AclServiceFactory's
 * ACL service, all through SecurityUtils. A module is a bean class's simple name in the beans
 * package (Binder.beansPackage()), or in the package given as the module of the entity forms; id 0
 * stands for the whole type.
 */
public class SpringSecurityService implements SecurityService, PermissionService {

	@Override
	public String authenticatedUserFullName() {
		return SecurityUtils.authenticatedUserFullName();
	}

	@Override
	public String authenticatedUserUniqueID() {
		return SecurityUtils.authenticatedUserUid();
	}

	@Override
	public String authenticatedUserUsername() {
		return SecurityUtils.authenticatedUserUsername();
	}

	/** The roles of the user with those the role hierarchy gives. */
	@Override
	public String rolesAsString() {
		return SecurityUtils.rolesAsString();
	}

	/** The authorities the user was granted. */
	@Override
	public String authoritiesAsString() {
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		// With no authentication the result is an empty string; otherwise the authority names pass
		// through a set, so a name granted twice appears once, joined by commas as in
		// "ROLE_USER,ROLE_ADMIN", in the set's iteration order.
		return auth == null ? "" : String.join(",", AuthorityUtils.authorityListToSet(auth.getAuthorities()));
	}

	@Override
	public boolean hasAuthority(String authority) {
		return SecurityUtils.hasAuthority(authority);
	}

	@Override
	public boolean hasAnyAuthority(String... authority) {
		return SecurityUtils.hasAnyAuthority(authority);
	}

	@Override
	public boolean hasPermission(String module, String entity, String action) {
		// Without an id the check covers the whole entity type, using id 0 as the class comment
		// defines.
		return hasPermission(module, entity, NumberUtils.ZERO, action);
	}

	@Override
	public boolean hasPermission(String module, String entity, Integer id, String action) {
		return SecurityUtils.hasPermission(module, entity, id, action);
	}

	@Override
	public boolean hasPermission(String module, String action) {
		// Module-only and module-with-id checks go straight to SecurityUtils with the action name
		// and skip permission; the module forms of hasReadPermission and hasWritePermission do the
		// same.
		return SecurityUtils.hasPermission(module, action);
	}

	@Override
	public boolean hasPermission(String module, Integer id, String action) {
		return SecurityUtils.hasPermission(module, id, action);
	}

	@Override
	public boolean hasPermission(Class<?> mappedClass, String action) {
		return hasPermission(mappedClass, NumberUtils.ZERO, action);
	}

	@Override
	public boolean hasPermission(Class<?> mappedClass, Integer id, String action) {
		// Class checks pass an ACL Permission built from the action name, unlike the string forms,
		// which pass the name itself.
		return SecurityUtils.hasPermission(mappedClass, id, permission(action));
	}

	/** The object's own identity: its class and its id (getId()). */
	@Override
	public boolean hasPermission(Object o, String action) {
		return SecurityUtils.hasPermission(new ObjectIdentityImpl(o), permission(action));
	}

	@Override
	public boolean hasWritePermission(String module, String entity) {
		// The action names must be ones that permission and SecurityUtils accept; "WRITE" and
		// "READ" are the only names this class itself uses.
		return hasPermission(module, entity, "WRITE");
	}

	@Override
	public boolean hasWritePermission(String module, String entity, Integer id) {
		return hasPermission(module, entity, id, "WRITE");
	}

	@Override
	public boolean hasWritePermission(String module) {
		return SecurityUtils.hasWritePermission(module);
	}

	@Override
	public boolean hasWritePermission(String module, Integer id) {
		return SecurityUtils.hasWritePermission(module, id);
	}

	@Override
	public boolean hasWritePermission(Class<?> mappedClass) {
		return hasPermission(mappedClass, "WRITE");
	}

	@Override
	public boolean hasWritePermission(Class<?> mappedClass, Integer id) {
		return hasPermission(mappedClass, id, "WRITE");
	}

	@Override
	public boolean hasWritePermission(Object o) {
		return hasPermission(o, "WRITE");
	}

	@Override
	public boolean hasReadPermission(String module, String entity) {
		return hasPermission(module, entity, "READ");
	}

	@Override
	public boolean hasReadPermission(String module, String entity, Integer id) {
		return hasPermission(module, entity, id, "READ");
	}

	@Override
	public boolean hasReadPermission(String module) {
		return SecurityUtils.hasReadPermission(module);
	}

	@Override
	public boolean hasReadPermission(String module, Integer id) {
		return SecurityUtils.hasReadPermission(module, id);
	}

	@Override
	public boolean hasReadPermission(Class<?> mappedClass) {
		return hasPermission(mappedClass, "READ");
	}

	@Override
	public boolean hasReadPermission(Class<?> mappedClass, Integer id) {
		return hasPermission(mappedClass, id, "READ");
	}

	@Override
	public boolean hasReadPermission(Object o) {
		return hasPermission(o, "READ");
	}

	/** The objects the user may read. */
	@Override
	public <B> List<B> filterListWithPermission(List<B> l) {
		return filterListWithPermission(l, "READ");
	}

	@Override
	public <B> List<B> filterListWithPermission(List<B> l, String action) {
		// Builds a new list in the order of l, holding each element that passes
		// hasPermission(Object, action), and leaves l itself unchanged. For example, with [a, b,
		// c] and only b permitted, the result is [b]. An empty l gives an empty list, and a null l
		// fails with a NullPointerException in the loop.
		List<B> permitted = CollectionUtils.newList();
		for (B o : l) {
			if (hasPermission(o, action)) {
				permitted.add(o);
			}
		}
		return permitted;
	}

	private static Permission permission(String action) {
		// Shared by the class and object checks, so each turns an action name into a Permission
		// the same way, through the factory that SecurityUtils exposes.
		return SecurityUtils.PERMISSION_FACTORY.buildFromName(action);
	}
}
