/*
 * A UserDetailsService that can also check whether any users exist and create a first user.
 */
package cz.drabevex.mvc.interfaces;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;

public interface AcegiUserService<B extends UserDetails> extends UserDetailsService {

    void createFirstUser();

    boolean hasUsers();
}
