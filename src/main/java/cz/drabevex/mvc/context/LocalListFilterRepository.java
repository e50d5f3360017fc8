/*
 * Keeps named list filters in a per-instance concurrent map behind an active flag that gates every
 * save, remove and load. While disabled, writes are silently dropped and loads return null, but
 * filters already stored stay in the map and reappear after activate. getInstance returns a new,
 * empty, active repository on each call.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.filters.core.ListFilter;
import cz.drabevex.mvc.filters.core.ListFilterRepository;
import cz.drabevex.mvc.util.CollectionUtils;

import java.util.concurrent.ConcurrentMap;

/**
 * Local list filter repository.
 */
public final class LocalListFilterRepository implements ListFilterRepository {

    //---------------------------------------------
    // Members
    //---------------------------------------------

    private boolean active = true;
    private final ConcurrentMap<String, ListFilter> filters = CollectionUtils.newConcurrentMap();

    //---------------------------------------------
    // Public API
    //---------------------------------------------

    public boolean isActive() {
        return active;
    }

    public void activate() {
        active = true;
    }

    public void disable() {
        active = false;
    }

    public void saveFilter(String key, ListFilter filter) {
        if (active) filters.put(key, filter);
    }

    public void removeFilter(String key) {
        if (active) filters.remove(key);
    }

    @SuppressWarnings("unchecked")
    public <F extends ListFilter> F loadFilter(String key) {
        // The cast to F is not checked here, so a type mismatch shows up as a ClassCastException
        // where the caller uses the result; an unknown key yields null.
        return active ? (F) filters.get(key) : null;
    }

    //---------------------------------------------
    // Factory Method
    //---------------------------------------------

    public static ListFilterRepository getInstance() {
        return new LocalListFilterRepository();
    }

}
