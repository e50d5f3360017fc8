/*
 * ACL voter that does not take the domain object from the secured invocation. Instead it gives the
 * ACL check one shared instance of the configured domain class, with its id property set to zero.
 * The same object is reused for every secure object. Because supports accepts every class, this
 * voter is consulted for any kind of invocation.
 */
package cz.drabevex.mvc.spring;

import cz.drabevex.mvc.util.NumberUtils;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AuthorizationServiceException;
import org.springframework.security.acls.AclEntryVoter;
import org.springframework.security.acls.model.AclService;
import org.springframework.security.acls.model.Permission;

public class FilterBaseAclEntryVoter extends AclEntryVoter {

	private static final Logger log = LoggerFactory.getLogger(FilterBaseAclEntryVoter.class);

	/**
	 * Created on the first call and returned unchanged on every later call; volatile makes a
	 * reference written by one thread visible to other threads.
	 */
	private volatile Object domainObject;

	@Override
	protected Object getDomainObjectInstance(Object secureObject) {
		log.debug(secureObject.getClass().getName() + ": " + secureObject.toString());

		try {
			// vytvorim nebo pridelim dto objekt
			if (domainObject == null) {
				// newInstance needs an accessible no-argument constructor, and PropertyUtils needs
				// a writable id property that accepts NumberUtils.ZERO; otherwise the failure
				// lands in one of the catches below.
				Object instance = getProcessDomainObjectClass().newInstance();
				// nastavim id na 0
				PropertyUtils.setProperty(instance, "id", NumberUtils.ZERO);
				domainObject = instance;
			}
			return domainObject;
		} catch (InstantiationException e) {
			log.error("exception:", e);
		} catch (IllegalAccessException e) {
			log.error("exception:", e);
		} catch (InvocationTargetException e) {
			log.error("exception:", e);
		} catch (NoSuchMethodException e) {
			log.error("exception:", e);
		}
		// Reached only after one of the reflection steps failed and was logged; the vote is then
		// aborted with an authorization exception.
		throw new AuthorizationServiceException("Secure object: " + secureObject
				+ " did not provide any argument of type: " + getProcessDomainObjectClass());
	}

	public FilterBaseAclEntryVoter(AclService aclService, String processConfigAttribute, Permission[] requirePermission) {
		super(aclService, processConfigAttribute, requirePermission);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean supports(Class clazz) {
		// Returning true for any class makes the voter apply to every secure object type.
		return true;
	}

}
