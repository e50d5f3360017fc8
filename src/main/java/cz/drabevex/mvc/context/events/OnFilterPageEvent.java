package cz.drabevex.mvc.context.events;

import cz.drabevex.mvc.events.BaseContextEvent;

import java.util.List;

/**
 * {@link BaseContextEvent} which is invoked whenever a filter page needs to be reloaded.
 *
 */
public final class OnFilterPageEvent<B> extends BaseContextEvent<B, List<B>> {

	/**
	 * Carries the list used to reload the filter page.
	 */
	public OnFilterPageEvent(List<B> e, String moduleName) {
		super(e, moduleName);
	}

}
