/*
 * Runs SecurityUtils, SpringSecurityService and FilterBaseAclEntryVoter against an in-memory
 * AclService that holds a single ACL for the Item type. The tests log in by putting an
 * authentication with an LdapUser principal into SecurityContextHolder, and logout clears it after
 * each test. The ACL service is built once, statically, and handed to AclServiceFactory.
 */
package cz.drabevex.mvc.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.drabevex.example.beans.Item;
import cz.drabevex.mvc.spring.AclServiceFactory;
import cz.drabevex.mvc.spring.FilterBaseAclEntryVoter;
import cz.drabevex.mvc.spring.LdapUser;
import cz.drabevex.mvc.spring.RoleBasedSidRetrievalStrategy;
import cz.drabevex.mvc.util.SecurityUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.acls.domain.AclAuthorizationStrategy;
import org.springframework.security.acls.domain.AclImpl;
import org.springframework.security.acls.domain.BasePermission;
import org.springframework.security.acls.domain.ConsoleAuditLogger;
import org.springframework.security.acls.domain.GrantedAuthoritySid;
import org.springframework.security.acls.domain.ObjectIdentityImpl;
import org.springframework.security.acls.model.Acl;
import org.springframework.security.acls.model.AclService;
import org.springframework.security.acls.model.NotFoundException;
import org.springframework.security.acls.model.ObjectIdentity;
import org.springframework.security.acls.model.Permission;
import org.springframework.security.acls.model.Sid;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * SecurityUtils with and without a logged-in user, and the ACL voter's decisions, on one ACL of
 * the item type: ROLE_USER may READ it, ROLE_EDITOR also WRITE.
 */
public class SecurityRulesTest {

	/**
	 * Id 0 stands for the type as a whole; the tests check permissions by class.
	 */
	private static final ObjectIdentity ITEMS = new ObjectIdentityImpl(Item.class, 0);

	/**
	 * Static fields initialise in text order, so ITEMS already exists when aclService uses it.
	 */
	private static final AclService ACLS = aclService();

	static {
		// The factory instance is not kept, so only its constructor's effect counts.
		new AclServiceFactory(ACLS, null);
	}

	@After
	public void logout() {
		// SecurityContextHolder keeps the login per thread by default; without clearing it, one
		// test's user would carry into the next.
		SecurityContextHolder.clearContext();
	}

	@Test
	public void nobodyLoggedInHasNoUserNoRoleAndNoPermission() {
		assertNull(SecurityUtils.authenticatedUser());
		assertNull(SecurityUtils.authenticatedUserFullName());
		// Without a login the roles string is empty, not null.
		assertEquals("", SecurityUtils.rolesAsString());
		assertFalse(SecurityUtils.hasAnyAuthority("ROLE_USER"));
		assertFalse(SecurityUtils.hasPermission(Item.class, BasePermission.READ));
		assertFalse(new SpringSecurityService().hasPermission(Item.class, "READ"));
	}

	@Test
	public void theLoggedInUserHasHerRolesAndTheirPermissions() {
		login("anna", "ROLE_USER", "ROLE_EDITOR");
		assertEquals("anna", SecurityUtils.authenticatedUserUsername());
		// login builds the DN as "uid=" plus the name plus ",ou=people".
		assertEquals("uid=anna,ou=people", SecurityUtils.authenticatedUserDn());
		// Roles are joined with commas in the order they were granted.
		assertEquals("ROLE_USER,ROLE_EDITOR", SecurityUtils.rolesAsString());
		assertTrue(SecurityUtils.hasAnyAuthority("ROLE_ADMIN", "ROLE_EDITOR"));
		assertFalse(SecurityUtils.hasAuthority("ROLE_ADMIN"));
		// WRITE comes from the editor ACE.
		assertTrue(SecurityUtils.hasPermission(Item.class, BasePermission.WRITE));
		// Id 5 is not ITEMS, so the stub throws NotFoundException and the check answers false.
		assertFalse(SecurityUtils.hasPermission(Item.class, 5, BasePermission.READ));

		// A new login replaces the previous authentication in the same thread.
		login("bob", "ROLE_USER");
		SpringSecurityService service = new SpringSecurityService();
		assertTrue(service.hasReadPermission(Item.class));
		assertFalse(service.hasWritePermission(Item.class));
		assertTrue(service.hasAnyAuthority("ROLE_USER"));
	}

	@Test
	public void theVoterGrantsWriteToARoleWithTheAclEntryOnly() {
		FilterBaseAclEntryVoter voter = new FilterBaseAclEntryVoter(ACLS, "ACL_ITEM_WRITE",
				new Permission[] { BasePermission.WRITE });
		voter.setProcessDomainObjectClass(Item.class);
		voter.setSidRetrievalStrategy(new RoleBasedSidRetrievalStrategy());
		List<org.springframework.security.access.ConfigAttribute> write = SecurityConfig.createList("ACL_ITEM_WRITE");

		// The editor role holds a WRITE entry, so the vote is granted.
		assertEquals(AccessDecisionVoter.ACCESS_GRANTED, voter.vote(login("anna", "ROLE_EDITOR"), "/Item.form", write));
		// A user role with READ only is denied.
		assertEquals(AccessDecisionVoter.ACCESS_DENIED, voter.vote(login("bob", "ROLE_USER"), "/Item.form", write));
		// An attribute other than the voter's own makes it abstain.
		assertEquals(AccessDecisionVoter.ACCESS_ABSTAIN,
				voter.vote(login("bob", "ROLE_USER"), "/Item.list", SecurityConfig.createList("ROLE_USER")));
	}

	/**
	 * At least one role is required: the principal is built with the first authority, so an empty
	 * list throws.
	 */
	private static Authentication login(String name, String... roles) {
		List<GrantedAuthority> authorities = new java.util.ArrayList<GrantedAuthority>();
		for (String role : roles) {
			authorities.add(new GrantedAuthorityImpl(role));
		}
		LdapUser user = LdapUser.mockUser(name, "uid=" + name + ",ou=people", authorities.get(0));
		// The constructor that takes authorities marks the token as authenticated.
		Authentication auth = new UsernamePasswordAuthenticationToken(user, null, authorities);
		SecurityContextHolder.getContext().setAuthentication(auth);
		return auth;
	}

	private static AclService aclService() {
		// An empty securityCheck allows any change to the ACL, which insertAce needs.
		AclAuthorizationStrategy anyone = new AclAuthorizationStrategy() {
			@Override
			public void securityCheck(Acl acl, int changeType) {
			}
		};
		final AclImpl acl = new AclImpl(ITEMS, 1, anyone, new ConsoleAuditLogger());
		// Entries are inserted at consecutive indexes 0, 1 and 2; an index past the end would
		// fail.
		acl.insertAce(0, BasePermission.READ, new GrantedAuthoritySid("ROLE_USER"), true);
		acl.insertAce(1, BasePermission.READ, new GrantedAuthoritySid("ROLE_EDITOR"), true);
		acl.insertAce(2, BasePermission.WRITE, new GrantedAuthoritySid("ROLE_EDITOR"), true);
		return new AclService() {
			@Override
			public Acl readAclById(ObjectIdentity object, List<Sid> sids) {
				// Any other identity throws NotFoundException.
				if (!ITEMS.equals(object)) {
					throw new NotFoundException("no ACL of " + object);
				}
				return acl;
			}

			@Override
			public Acl readAclById(ObjectIdentity object) {
				// A null sid list means the ACL is returned without a sid filter.
				return readAclById(object, null);
			}

			@Override
			public Map<ObjectIdentity, Acl> readAclsById(List<ObjectIdentity> objects) {
				return readAclsById(objects, null);
			}

			@Override
			public Map<ObjectIdentity, Acl> readAclsById(List<ObjectIdentity> objects, List<Sid> sids) {
				// Only the first requested identity is looked up.
				return java.util.Collections.singletonMap(objects.get(0), readAclById(objects.get(0), sids));
			}

			@Override
			public List<ObjectIdentity> findChildren(ObjectIdentity parentIdentity) {
				// The ACL has no children.
				return Arrays.asList();
			}
		};
	}
}
