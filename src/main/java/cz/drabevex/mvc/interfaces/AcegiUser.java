/*
 * A Spring Security UserDetails that also exposes the user's full name.
 */
package cz.drabevex.mvc.interfaces;

import org.springframework.security.core.userdetails.UserDetails;

public interface AcegiUser extends UserDetails {

    String getFullname();
}
