/*
 * Holds one process-wide pair of ACL services. The constructor stores both and publishes itself as
 * the static instance, so it must run before any call to get(), which otherwise throws. A second
 * construction throws UnsupportedOperationException, but its fields are assigned before that
 * check.
 */
package cz.drabevex.mvc.spring;

import org.springframework.security.acls.model.AclService;
import org.springframework.security.acls.model.MutableAclService;

public final class AclServiceFactory {
    
    private static AclServiceFactory INSTANCE;
    
    private final AclService aclService;
    private final MutableAclService mutableAclService;
    
    public AclServiceFactory(AclService aclService, MutableAclService mutableAclService) {
        this.aclService = aclService;
        this.mutableAclService = mutableAclService;
        if (INSTANCE == null) {
            INSTANCE = this;
        } else {
            throw new UnsupportedOperationException("Only one instance of AclServiceFactory can be created!");
        }
    }
    
    public static AclServiceFactory get() {
        if (INSTANCE == null) {
            throw new UnsupportedOperationException("Instance of AclServiceFactory wasn't created!");
        }
        return INSTANCE;
    }

    public AclService getAclService() {
        return aclService;
    }

    public MutableAclService getMutableAclService() {
        return mutableAclService;
    }
    
}
