/*
 * Expired service tickets are kept as strings in a set backed by a ConcurrentHashMap, so callers
 * on several threads can check, add and remove them without extra locking.
 */
package cz.drabevex.mvc.cas;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The expired service tickets, kept in memory for the logout filter.
 */
public class MemoryExpiredTicketCache implements ExpiredTicketCache {

	/**
	 * A ticket stays until removeTicketFromCache drops it, and adding it twice leaves a single
	 * entry.
	 */
	private final Set<String> tickets = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	@Override
	public boolean isTicketExpired(String ticket) {
		return tickets.contains(ticket);
	}

	@Override
	public void putTicketInCache(String ticket) {
		tickets.add(ticket);
	}

	@Override
	public void removeTicketFromCache(String ticket) {
		// Removing a ticket that is absent changes nothing.
		tickets.remove(ticket);
	}
}
