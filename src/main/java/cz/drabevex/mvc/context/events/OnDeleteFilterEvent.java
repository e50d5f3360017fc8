package cz.drabevex.mvc.context.events;

import cz.drabevex.mvc.events.BaseContextEvent;

/**
 *
 * Fired when a filter entry is deleted from the underlying dataset using {@link FilterContext#delete()} on the client-side.
 * Carries the id of the deleted filter.
 *
 */
public final class OnDeleteFilterEvent<B> extends BaseContextEvent<B, Integer> {

	/**
	 * Only the id of the deleted filter is carried, boxed so it can be the event's entity.
	 */
	public OnDeleteFilterEvent(Integer filterId, String moduleName) {
		super(filterId, moduleName);
	}

}
