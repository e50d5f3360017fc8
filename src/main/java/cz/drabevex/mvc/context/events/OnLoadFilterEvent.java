package cz.drabevex.mvc.context.events;

import cz.drabevex.mvc.events.BaseContextEvent;
import cz.drabevex.mvc.filters.core.ListFilter;

/**
 *
 * Fired when a filter is loaded on the client-side.
 *
 * @see FilterContext
 *
 */
public final class OnLoadFilterEvent<B, F extends ListFilter> extends BaseContextEvent<B, F> {

	/**
	 * The loaded filter is the event's entity, bounded to ListFilter implementations.
	 */
	public OnLoadFilterEvent(F filter, String moduleName) {
		super(filter, moduleName);
	}

}
