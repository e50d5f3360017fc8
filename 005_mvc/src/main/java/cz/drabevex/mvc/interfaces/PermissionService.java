/*
 * Answers whether a Spring Security permission applies to an ACL object identity.
 */
package cz.drabevex.mvc.interfaces;

import org.springframework.security.acls.model.ObjectIdentity;
import org.springframework.security.acls.model.Permission;

public interface PermissionService {

    boolean hasPermission(ObjectIdentity objectIdentity, Permission permission);
}
