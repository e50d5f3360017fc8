package cz.drabevex.mvc.spring;

import java.util.Collection;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.ldap.userdetails.LdapUserDetails;
import org.springframework.security.ldap.userdetails.LdapUserDetailsImpl;

/**
 * An LDAP user (as LdapUserMapper builds it): the user details from the directory and the extra
 * attributes read from the user's entry.
 */
public class LdapUser implements LdapUserDetails {

	private static final long serialVersionUID = 1L;

	private final LdapUserDetails details;
	private final Attributes attributes;

	public LdapUser(LdapUserDetails details, Attributes attributes) {
		this.details = details;
		this.attributes = attributes;
	}

	/** A user with the given name, DN and authority and no directory attributes (a test login). */
	public static LdapUser mockUser(String username, String dn, GrantedAuthority authority) {
		LdapUserDetailsImpl.Essence essence = new LdapUserDetailsImpl.Essence();
		essence.setUsername(username);
		essence.setDn(dn);
		essence.addAuthority(authority);
		return new LdapUser(essence.createUserDetails(), null);
	}

	/** The "fullName" attribute, or null when it was not read. */
	public String getFullName() {
		return attribute("fullName");
	}

	/** The "uid" attribute, or the user name when it was not read. */
	public String getUid() {
		String uid = attribute("uid");
		return uid != null ? uid : getUsername();
	}

	private String attribute(String id) {
		Attribute attr = attributes != null ? attributes.get(id) : null;
		try {
			return attr != null && attr.get() != null ? attr.get().toString() : null;
		} catch (NamingException e) {
			return null;
		}
	}

	@Override
	public String getDn() {
		return details.getDn();
	}

	@Override
	public Collection<GrantedAuthority> getAuthorities() {
		return details.getAuthorities();
	}

	@Override
	public String getPassword() {
		return details.getPassword();
	}

	@Override
	public String getUsername() {
		return details.getUsername();
	}

	@Override
	public boolean isAccountNonExpired() {
		return details.isAccountNonExpired();
	}

	@Override
	public boolean isAccountNonLocked() {
		return details.isAccountNonLocked();
	}

	@Override
	public boolean isCredentialsNonExpired() {
		return details.isCredentialsNonExpired();
	}

	@Override
	public boolean isEnabled() {
		return details.isEnabled();
	}
}
