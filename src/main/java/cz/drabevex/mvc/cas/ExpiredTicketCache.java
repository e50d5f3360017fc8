/*
 * Tracks expired service tickets; the logout filter queries and removes them.
 */
package cz.drabevex.mvc.cas;

public interface ExpiredTicketCache {

	boolean isTicketExpired(String ticket);
	
	void putTicketInCache(String ticket);
	
	void removeTicketFromCache(String ticket);
}
