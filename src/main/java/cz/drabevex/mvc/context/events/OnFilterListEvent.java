package cz.drabevex.mvc.context.events;

import cz.drabevex.mvc.events.BaseContextEvent;

import java.util.List;

/**
 *
 * Fired when a grid filter is changed on the client-side.
 *
 * @see GridSearch
 *
 */
public final class OnFilterListEvent<B> extends BaseContextEvent<B, List<B>> {
	
	/**
	 * Carries the list of entries matching the changed grid filter.
	 */
	public OnFilterListEvent(List<B> e, String moduleName) {
		super(e, moduleName);
	}

}
