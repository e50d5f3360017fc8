package cz.drabevex.mvc.context.events;

import cz.drabevex.mvc.events.BaseContextEvent;
import cz.drabevex.mvc.filters.core.ListFilter;

/**
 *
 * Fired when a filter is saved on the client-side.
 *
 * @see FilterContext
 *
 */
public final class OnSaveFilterEvent<B, F extends ListFilter> extends BaseContextEvent<B, F> {

	/**
	 * The saved filter is the event's entity, bounded to ListFilter implementations.
	 */
	public OnSaveFilterEvent(F filter, String moduleName) {
		super(filter, moduleName);
	}

}
