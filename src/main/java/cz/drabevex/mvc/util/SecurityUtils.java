package cz.drabevex.mvc.util;

import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.spring.AclServiceFactory;
import cz.drabevex.mvc.spring.Hierarchy;
import cz.drabevex.mvc.spring.LdapUser;
import cz.drabevex.mvc.spring.RoleBasedSidRetrievalStrategy;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.security.acls.domain.BasePermission;
import org.springframework.security.acls.domain.CumulativePermission;
import org.springframework.security.acls.domain.DefaultPermissionFactory;
import org.springframework.security.acls.domain.ObjectIdentityImpl;
import org.springframework.security.acls.domain.PermissionFactory;
import org.springframework.security.acls.model.Acl;
import org.springframework.security.acls.model.AclService;
import org.springframework.security.acls.model.MutableAcl;
import org.springframework.security.acls.model.MutableAclService;
import org.springframework.security.acls.model.NotFoundException;
import org.springframework.security.acls.model.ObjectIdentity;
import org.springframework.security.acls.model.Permission;
import org.springframework.security.acls.model.Sid;
import org.springframework.security.acls.model.SidRetrievalStrategy;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.util.ClassUtils;

/**
 * Security utility class.
 */
public final class SecurityUtils {

	/**
	 * LDAP attribute and object-class names; they must match the directory schema exactly, since
	 * LDAP compares them as given.
	 */
	public static final String LDAP_USER_OBJCLASS = "inetOrgPerson";
	public static final String LDAP_GROUP_OBJCLASS = "groupOfNames";
	public static final String LDAP_OBJCLASS_ATTR = "objectClass";
	public static final String LDAP_GUID_ATTR = "guid";
	public static final String LDAP_CN_ATTR = "cn";
	public static final String LDAP_SURNAME_ATTR = "sn";
	public static final String LDAP_FULLNAME_ATTR = "fullName";
	public static final String LDAP_USERPASSWORD_ATTR = "userPassword";
	public static final String LDAP_MEMBER_ATTR = "uniqueMember";
	public static final String LDAP_GROUPMEMBER_ATTR = "groupMembership";
	public static final String LDAP_SAMACOUNNAME_ATTR = "sAMAccountName";

	/**
	 * Shared by every ACL check here, so all lookups build their sids the same way, from the
	 * authentication's principal and roles.
	 */
	public static final SidRetrievalStrategy SID_RETRIEVAL_STRATEGY = new RoleBasedSidRetrievalStrategy();
	public static final PermissionFactory PERMISSION_FACTORY = new DefaultPermissionFactory();
	/**
	 * A single cumulative permission cleared to an empty mask, so this list grants no bits at all.
	 */
	public static final List<Permission> NO_PERMISSIONS = CollectionUtils.newList(new CumulativePermission().clear());
	/**
	 * Each wider list keeps the narrower ones as a prefix: READ, then WRITE, CREATE, DELETE and
	 * finally ADMINISTRATION.
	 */
	public static final List<Permission> READ_PERMISSIONS = CollectionUtils.newList(BasePermission.READ);
	public static final List<Permission> WRITE_PERMISSIONS = CollectionUtils.newList(BasePermission.READ, BasePermission.WRITE);
	public static final List<Permission> EDIT_PERMISSIONS = CollectionUtils.newList(BasePermission.READ, BasePermission.WRITE, BasePermission.CREATE, BasePermission.DELETE);
	public static final List<Permission> FULL_PERMISSIONS = CollectionUtils.newList(BasePermission.READ, BasePermission.WRITE, BasePermission.CREATE, BasePermission.DELETE, BasePermission.ADMINISTRATION);

	/**
	 * Returns the currently authenticated user or null. Based on
	 * SecurityContextHolder.
	 *
	 * @return the current authenticated user.
	 */
	public static UserDetails authenticatedUser() {
		// Returns null both when nobody is authenticated and when the principal is not a
		// UserDetails, for example a plain user-name string.
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		if (auth != null) {
			final Object obj = auth.getPrincipal();
			if (obj instanceof UserDetails) {
				return (UserDetails) obj;
			}
		}
		return null;
	}

	/**
	 * Returns the currently authenticated LDAP user or null. Based on
	 * SecurityContextHolder.
	 *
	 * @return the current authenticated LDAP user.
	 */
	public static LdapUser authenticatedLdapUser() {
		// The principal must itself be an LdapUser; any other principal type gives null.
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		if (auth != null) {
			final Object obj = auth.getPrincipal();
			if (obj instanceof LdapUser) {
				return (LdapUser) obj;
			}
		}
		return null;
	}

	/**
	 * Returns the full name of the currently authenticated LDAP user or null.
	 * Based on SecurityContextHolder. Null if not authenticated or the
	 * attribute not included.
	 *
	 * @return the currently authenticated LDAP user's full name.
	 */
	public static String authenticatedUserFullName() {
		final LdapUser user = authenticatedLdapUser();
		if (user != null) {
			return user.getFullName();
		}
		return null;
	}

	/**
	 * Returns the DN of the currently authenticated LDAP user or null. Based on
	 * SecurityContextHolder. Null if not authenticated or the attribute not
	 * included.
	 *
	 * @return the currently authenticated LDAP user's DN.
	 */
	public static String authenticatedUserDn() {
		final LdapUser user = authenticatedLdapUser();
		if (user != null) {
			return user.getDn();
		}
		return null;
	}

	/**
	 * Returns the uid of the currently authenticated LDAP user or null.
	 *
	 * @return the currently authenticated LDAP user's uid.
	 */
	public static String authenticatedUserUid() {
		final LdapUser user = authenticatedLdapUser();
		if (user != null) {
			return user.getUid();
		}
		return null;
	}

	/**
	 * Returns user name of the currently authenticated user or null. Based on
	 * SecurityContextHolder. Null if not authenticated or the attribute not
	 * included.
	 *
	 * @return the currently authenticated user's user name.
	 */
	public static String authenticatedUserUsername() {
		final UserDetails user = authenticatedUser();
		if (user != null) {
			return user.getUsername();
		}
		return null;
	}

	/**
	 * Returns list of authorities of the currently authenticated user or empty
	 * list if no authentication. Based on SecurityContextHolder.
	 *
	 * @return list of authorities of the currently authenticated user.
	 */
	public static Collection<GrantedAuthority> userRoles() {
		// The granted roles are expanded through the role hierarchy, so every check built on this
		// also sees implied roles.
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		if (auth != null) {
			final Collection<GrantedAuthority> authorities = auth.getAuthorities();
			return Hierarchy.getReachableAuthorities(authorities);
		}
		// With no authentication the result is an empty collection, never null.
		return AuthorityUtils.NO_AUTHORITIES;
	}

	/**
	 * Returns authorities of the currently authenticated user as comma
	 * separated string.
	 *
	 * @return currently authenticated user's authorities as comma separated
	 *         string
	 */
	public static String rolesAsString() {
		// Gives an empty string when there are no roles; names are joined with ',' and no spaces.
		final StringBuilder buffer = new StringBuilder();
		for (GrantedAuthority authority : userRoles()) {
			if (buffer.length() > 0) {
				buffer.append(',');
			}
			buffer.append(authority.getAuthority());
		}
		return buffer.toString();
	}

	/**
	 * Returns true if the currently authenticated user has the specified
	 * role.<br>
	 * Uses AuthorityUtils.authorityListToSet utility method. With help of
	 * Hierarchy.getReachableAuthorities method it's possible to authorize user
	 * that has more authorities than he explicitly possess.
	 *
	 * @param roleName to check
	 * @return <code>true</code> if user has the specified privilege
	 *         <code>false</code> otherwise
	 * @see org.springframework.security.core.authority.AuthorityUtils#authorityListToSet(Collection)
	 */
	public static boolean hasAuthority(String roleName) {
		return hasAuthority(new GrantedAuthorityImpl(roleName));
	}

	/**
	 * Returns true if the currently authenticated user has any of specified
	 * roles. <br>
	 * Uses AuthorityUtils.authorityListToSet utility method. With help of
	 * Hierarchy.getReachableAuthorities method it's possible to authorize user
	 * that has more authorities than he explicitly possess.
	 *
	 * @param roleNames to check
	 * @return <code>true</code> if user has any of specified privileges
	 *         <code>false</code> otherwise
	 * @see org.springframework.security.core.authority.AuthorityUtils#authorityListToSet(Collection)
	 */
	public static boolean hasAnyAuthority(String... roleNames) {
		// Matching compares authority names only, so any GrantedAuthority type with the same name
		// counts. An empty roleNames array gives false.
		final Set<String> grantedRoles = AuthorityUtils.authorityListToSet(userRoles());
		for (String roleName : roleNames) {
			if (grantedRoles.contains(roleName)) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasAuthority(GrantedAuthority a) {
		final Set<String> grantedRoles = AuthorityUtils.authorityListToSet(userRoles());
		// A null authority gives false instead of failing.
		return a != null && grantedRoles.contains(a.getAuthority());
	}

	public static boolean hasAnyAuthority(GrantedAuthority... authorities) {
		final Set<String> grantedRoles = AuthorityUtils.authorityListToSet(userRoles());
		for (GrantedAuthority a : authorities) {
			if (grantedRoles.contains(a.getAuthority())) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasPermission(String packageName, String module, String permissionName) {
		// Id 0 stands for the type as a whole rather than a single instance; every overload
		// without an id uses it.
		return hasPermission(packageName, module, NumberUtils.ZERO, permissionName);
	}

	public static boolean hasPermission(String module, String permissionName) {
		return hasPermission(module, NumberUtils.ZERO, permissionName);
	}

	public static boolean hasPermission(String module, Integer id, String permissionName) {
		// The module is taken as a simple class name inside the beans package given by Binder.
		return hasPermission(Binder.beansPackage(), module, id, permissionName);
	}

	public static boolean hasPermission(String packageName, String module, Integer id, String permissionName) {
		try {
			// The class name is packageName + "." + module. Because module is a String, its class
			// loader is the bootstrap loader, which is reported as null, so ClassUtils falls back
			// to its default loader. A class that cannot be found or linked gives false.
			final Class<?> javaType = ClassUtils.forName(packageName + "." + module, module.getClass().getClassLoader());
			// The permission name must be one the default factory knows, such as "READ" or
			// "WRITE".
			Permission permission = PERMISSION_FACTORY.buildFromName(permissionName);
			return hasPermission(javaType, id, permission);
		} catch (ClassNotFoundException | LinkageError e) {
			return false;
		}
	}

	public static boolean hasWritePermission(String module) {
		return hasWritePermission(module, NumberUtils.ZERO);
	}

	public static boolean hasWritePermission(String module, Integer id) {
		return hasPermission(module, id, "WRITE");
	}

	public static boolean hasReadPermission(String module) {
		return hasReadPermission(module, NumberUtils.ZERO);
	}

	public static boolean hasReadPermission(String module, Integer id) {
		return hasPermission(module, id, "READ");
	}

	public static boolean hasPermission(Class<?> javaType, Permission permission) {
		// Id 0 is the type-wide object identity, the same one the String overloads use.
		final Integer id = NumberUtils.ZERO;
		return hasPermission(javaType, id, permission);
	}

	public static boolean hasPermission(Class<?> javaType, Integer id, Permission permission) {
		final ObjectIdentity oi = new ObjectIdentityImpl(javaType, (Serializable) id);
		return hasPermission(oi, permission);
	}

	public static boolean hasPermission(ObjectIdentity oi, Permission permission) {
		try {
			final Authentication auth = SecurityContextHolder.getContext().getAuthentication();
			if (auth == null) {
				return false;
			}
			// The sids are computed once and used both to load the ACL and to evaluate it, so only
			// entries for these sids are read.
			final List<Sid> sids = SID_RETRIEVAL_STRATEGY.getSids(auth);
			AclService aclService = AclServiceFactory.get().getAclService();
			// When no ACL service is configured the answer is false, never an exception.
			if (aclService == null) {
				return false;
			}
			return hasPermission(aclService.readAclById(oi, sids), permission, sids);
		} catch (NotFoundException e) {
			return false;
		}
	}

	public static boolean hasPermission(Acl acl, Permission permission, List<Sid> sids) {
		return hasPermission(acl, CollectionUtils.newList(permission), sids);
	}

	public static boolean hasPermission(Acl acl, List<Permission> permissions, List<Sid> sids) {
		// isGranted rejects sids that were not loaded into the ACL, so that case is turned into
		// false here first.
		if (acl == null || !acl.isSidLoaded(sids)) {
			return false;
		}
		try {
			// Passing false selects the non-administrative mode of isGranted. The check passes
			// when any one of the given permissions is granted to any of the sids.
			if (!acl.isGranted(permissions, sids, false)) {
				return false;
			}
		} catch (NotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * Every sid gets every permission, each as its own granting entry.
	 */
	public static void grantPermissions(MutableAcl acl, List<Permission> permissions, List<Sid> sids) {
		for (Sid sid : sids) {
			grantPermissions(acl, permissions, sid);
		}
	}
	public static void grantPermissions(MutableAcl acl, List<Permission> permissions, Sid sid) {
		for (Permission permission : permissions) {
			// New entries are appended at the end, so existing entries keep their positions and
			// stay ahead in first-match evaluation.
			acl.insertAce(acl.getEntries().size(), permission, sid, true);
		}
	}

	public static void grantPermissions(MutableAcl acl, Permission permission, List<Sid> sids) {
		for (Sid sid : sids) {
			// Appends one granting entry per sid, after all existing entries.
			acl.insertAce(acl.getEntries().size(), permission, sid, true);
		}
	}

	public static void grantPermissions(ObjectIdentity[] ois, List<Permission> permissions, List<Sid> sids) {
		for (final ObjectIdentity oi : ois) {
			grantPermissions(oi, permissions, sids);
		}
	}

	/**
	 * for every permission in <code>permissions</code> and for every sid in
	 * <code>sids</code> insert ACE
	 * 
	 * @param oi
	 * @param permissions
	 * @param sids
	 */
	public static void grantPermissions(ObjectIdentity oi, List<Permission> permissions, List<Sid> sids) {
		MutableAclService aclService = AclServiceFactory.get().getMutableAclService();
		MutableAcl acl = null;
		try {
			// Creates the ACL when the object has none yet, so granting works on objects that have
			// no ACL.
			acl = (MutableAcl) aclService.readAclById(oi);
		} catch (NotFoundException nfe) {
			acl = aclService.createAcl(oi);
		}
		grantPermissions(acl, permissions, sids);
		// The added entries are only kept once updateAcl persists the ACL.
		aclService.updateAcl(acl);
	}

	public static void clearPermissions(ObjectIdentity[] ois) {
		for (ObjectIdentity oi : ois) {
			clearPermissions(oi);
		}
	}

	public static void clearPermissions(ObjectIdentity oi) {
		final MutableAclService aclService = AclServiceFactory.get().getMutableAclService();
		MutableAcl acl = null;
		try {
			// An object without an ACL is left untouched and nothing is written.
			acl = (MutableAcl) aclService.readAclById(oi);
		} catch (NotFoundException e) {
			// acl does not exist
		}
		if (acl != null) {
			// Always deletes index 0, because each deletion shifts the remaining entries down by
			// one.
			while (acl.getEntries().size() > 0) {
				acl.deleteAce(0);
			}
			// Persists the now empty ACL; the ACL itself is not deleted.
			aclService.updateAcl(acl);
		}
	}

	private SecurityUtils() {
		// Static helpers only; the constructor throws even when reached by reflection.
		throw new AssertionError("Forbidden use of contructor!");
	}

}
