package cz.drabevex.mvc.security.test;

import cz.drabevex.mvc.spring.LdapUser;

import org.springframework.security.authentication.AbstractAuthenticationToken;

/**
 * An authentication of the given user, already authenticated, with the user's authorities; tests
 * put it into the SecurityContextHolder in place of a real login.
 */
public class MockAuthentication extends AbstractAuthenticationToken {

    private static final long serialVersionUID = 1L;

    private final LdapUser user;

    public MockAuthentication(LdapUser user) {
        super(user.getAuthorities());
        this.user = user;
        setAuthenticated(true);
    }

    @Override
    public Object getCredentials() {
        return user.getPassword();
    }

    @Override
    public Object getPrincipal() {
        return user;
    }
}
