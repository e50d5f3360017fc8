/*
 * Turns an authentication into ACL security identities built only from its granted authorities,
 * one GrantedAuthoritySid each, in iteration order; no sid for the principal is added.
 */
package cz.drabevex.mvc.spring;

import cz.drabevex.mvc.util.CollectionUtils;

import java.util.List;

import org.springframework.security.acls.domain.GrantedAuthoritySid;
import org.springframework.security.acls.model.NotFoundException;
import org.springframework.security.acls.model.Sid;
import org.springframework.security.acls.model.SidRetrievalStrategy;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

public class RoleBasedSidRetrievalStrategy implements SidRetrievalStrategy {

	public List<Sid> getSids(Authentication auth) {
		if (auth != null) {
			int authorityCount = auth.getAuthorities().size();
			// An authentication without authorities fails with NotFoundException rather than
			// returning an empty list; a null authentication fails with NullPointerException.
			if (authorityCount == 0) {
				throw new NotFoundException("Cannot found any valid role based SID!");
			}

			List<Sid> roleBasedSids = CollectionUtils.newList(authorityCount);
			for (GrantedAuthority ga : auth.getAuthorities()) {
				roleBasedSids.add(new GrantedAuthoritySid(ga));
			}

			return roleBasedSids;
		}
		throw new NullPointerException("Authentication cannot be null!");
	}

}
