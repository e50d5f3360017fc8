/*
 * Role hierarchy that keeps its first instance in a static field so that static callers can expand
 * roles through it; constructing a second instance throws.
 */
package cz.drabevex.mvc.spring;

import java.util.Collection;

import org.springframework.security.access.hierarchicalroles.RoleHierarchyImpl;
import org.springframework.security.core.GrantedAuthority;

public final class Hierarchy extends RoleHierarchyImpl {

	private static Hierarchy INSTANCE;

	public Hierarchy() {
		super();
		if (INSTANCE == null) {
			INSTANCE = this;
		} else {
			throw new UnsupportedOperationException(
					"Only one instance of Hierarchy can be created!");
		}
	}

	public static Collection<GrantedAuthority> getReachableAuthorities(
			Collection<GrantedAuthority> roles) {
		// Before any instance exists, the given roles are returned unchanged.
		return (INSTANCE != null ? INSTANCE.getReachableGrantedAuthorities(roles) : roles);
	}
}
