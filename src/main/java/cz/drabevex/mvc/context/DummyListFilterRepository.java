/*
 * Provides a ListFilterRepository that reports itself active but keeps nothing: activate, disable,
 * saveFilter and removeFilter do nothing, and loadFilter returns null for every path, so callers
 * never get a stored filter.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.filters.core.ListFilter;
import cz.drabevex.mvc.filters.core.ListFilterRepository;

/**
 * Prázdná implementace repozitáře filtrů, která nic neukládá ani nenačítá.
 * 
 */
public final class DummyListFilterRepository implements ListFilterRepository {

    public boolean isActive() {
        return true;
    }

    @Override
    public void activate() {
    }

    @Override
    public void disable() {
    }

    @Override
    public void saveFilter(String filterPath, ListFilter filter) {
    }

    @Override
    public void removeFilter(String filterPath) {
    }

    @Override
    public <F extends ListFilter> F loadFilter(String filterPath) {
        return null;
    }

    /**
     * Each call returns a new, separate instance.
     */
    public static ListFilterRepository getInstance() {
        return new DummyListFilterRepository();
    }

}
