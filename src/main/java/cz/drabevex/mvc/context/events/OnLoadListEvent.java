package cz.drabevex.mvc.context.events;

import cz.drabevex.mvc.events.BaseContextEvent;

import java.util.List;

/**
 * Default {@link BaseContextEvent} fired when the list of data-set based on the filter criteria needs to be reloaded.
 *
 */
public final class OnLoadListEvent<B> extends BaseContextEvent<B, List<B>> {

	/**
	 * Carries the reloaded list built from the current filter criteria.
	 */
	public OnLoadListEvent(List<B> e, String moduleName) {
		super(e, moduleName);
	}

}
