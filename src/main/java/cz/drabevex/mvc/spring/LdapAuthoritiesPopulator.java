/*
 * Extends Spring Security's LDAP authorities populator. It searches group subtrees and turns each
 * group cn into an upper-case role with the ROLE_ prefix. It also translates those group roles
 * through a configurable map into extra authorities. A mapping entry keyed IS_AUTHENTICATED_FULLY
 * supplies the default role that the base populator gives every user.
 */
package cz.drabevex.mvc.spring;

import cz.drabevex.mvc.util.CollectionUtils;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.springframework.ldap.core.ContextSource;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.security.ldap.userdetails.DefaultLdapAuthoritiesPopulator;

public class LdapAuthoritiesPopulator extends DefaultLdapAuthoritiesPopulator {

	private Map<String, String> rolesMapping = Collections.emptyMap();

	public LdapAuthoritiesPopulator(ContextSource contextSource, String groupSearchBase) {
		super(contextSource, groupSearchBase);

		setSearchSubtree(true);
		setConvertToUpperCase(true);
		setGroupRoleAttribute("cn");
		setRolePrefix("ROLE_");
	}

	public Map<String, String> getRolesMapping() {
		return rolesMapping;
	}

	public void setRolesMapping(Map<String, String> rolesMapping) {
		this.rolesMapping = rolesMapping;

		//if in mapping is role with authority IS_AUTHENTICATED_FULLY, set this authority 
		//like default role
		if (rolesMapping != null && !rolesMapping.isEmpty()) {
			// The mapped value is passed to setDefaultRole once, at the moment the map is set.
			if (rolesMapping.containsKey("IS_AUTHENTICATED_FULLY")) {
				setDefaultRole(rolesMapping.get("IS_AUTHENTICATED_FULLY"));
			}
		}
	}

	/**
	 * Returns the superclass's additional roles plus the mapped authority for each of the user's
	 * group roles found in rolesMapping. For example, with the mapping {ROLE_ADMINS: ROLE_ADMIN},
	 * membership in group cn admins yields ROLE_ADMINS and adds ROLE_ADMIN; unmapped group roles
	 * add nothing here.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected Set getAdditionalRoles(DirContextOperations user, String username) {
		//all granted authorities
		Set<GrantedAuthority> additionalAuthorities = CollectionUtils.newSet();
		//find granted updated authorities
		Set<GrantedAuthority> grantedRoles = super.getAdditionalRoles(user, username);
		// The base result may be null, so a fresh set is filled instead, and the method never
		// returns null.
		if (grantedRoles != null) {
			additionalAuthorities.addAll(grantedRoles);
		}
		//try converts granted authorities in mapping and add them to additionalAuthorities
		if (rolesMapping != null && !rolesMapping.isEmpty()) {
			for (GrantedAuthority authority : getGroupMembershipRoles(user.getNameInNamespace(),
					username)) {
				String role = authority.getAuthority();
				if (rolesMapping.containsKey(role)) {
					additionalAuthorities.add(new GrantedAuthorityImpl(rolesMapping.get(role)));
				}
			}
		}
		return additionalAuthorities;
	}
}
