/*
 * Wraps the details built by Spring Security's LDAP mapper in an LdapUser that also carries chosen
 * attributes of the user's directory entry, fullName by default. Results that are not
 * LdapUserDetails pass through unchanged.
 */
package cz.drabevex.mvc.spring;

import java.util.Collection;

import javax.naming.NamingException;

import org.springframework.ldap.core.DirContextOperations;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.ldap.userdetails.LdapUserDetails;
import org.springframework.security.ldap.userdetails.LdapUserDetailsMapper;

public class LdapUserMapper extends LdapUserDetailsMapper {

	private static final String[] ATTR_IDS = { "fullName" };

	@Override
	public UserDetails mapUserFromContext(DirContextOperations ctx, String username,
			Collection<GrantedAuthority> authorities) {
		UserDetails userDetails = super.mapUserFromContext(ctx, username, authorities);

		// na zaklade vychozich nastaveni mapovace je vzdy vracen LdapUserDetailsImpl
		if (userDetails instanceof LdapUserDetails) {
			try {
				// The empty name reads from the entry that ctx itself points at, limited to the
				// ids in attributes; a NamingException is rethrown unchecked with its cause kept.
				return new LdapUser((LdapUserDetails) userDetails, ctx.getAttributes("", attributes));
			} catch (NamingException nameEx) {
				//nelze vytvorit objekt javax.naming.directory.Attributes
				throw new IllegalStateException("Cannost instantiate LdapUser: " + nameEx.getMessage(),
						nameEx);
			}
		}
		
		return userDetails;
	}

	/**
	 * Starts as the shared ATTR_IDS array; setAttributes replaces the reference.
	 */
	private String[] attributes = ATTR_IDS;

	public String[] getAttributes() {
		return attributes;
	}

	public void setAttributes(String[] attributes) {
		this.attributes = attributes;
	}

}
