package cz.drabevex.mvc.dwr.context;

import cz.drabevex.mvc.filters.core.ListFilter;
import cz.drabevex.mvc.filters.core.ListFilterRepository;

import javax.servlet.http.HttpSession;

/**
 * Repository of the list filters of one HTTP session: each filter is the session attribute named
 * by its key (for example "OrderFilter"), where page components read it too.
 */
public final class DwrListFilterRepository implements ListFilterRepository {

	private final HttpSession session;

	private boolean active = true;

	private DwrListFilterRepository(HttpSession session) {
		this.session = session;
	}

	public static ListFilterRepository getInstance(HttpSession session) {
		return new DwrListFilterRepository(session);
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public void activate() {
		active = true;
	}

	@Override
	public void disable() {
		active = false;
	}

	@Override
	public void removeFilter(String key) {
		if (active) session.removeAttribute(key);
	}

	@Override
	public void saveFilter(String key, ListFilter filter) {
		if (active) session.setAttribute(key, filter);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <F extends ListFilter> F loadFilter(String key) {
		return active ? (F) session.getAttribute(key) : null;
	}
}
