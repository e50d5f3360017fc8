package cz.drabevex.mvc.context.events;

import cz.drabevex.mvc.events.BaseContextEvent;

/**
 *
 * Fired when an entry within a {@link BaseContext} is loaded on the client-side. This event should prepare the
 * {@link BaseContext} instance for the user interaction and resolve the remaining entries depending on the entry's state.
 *
 * @see GridContext
 * @see FilterContext
 * @see EntryContext
 *
 */
public final class OnLoadEvent<B> extends BaseContextEvent<B, B> {

	/**
	 * The loaded bean is the entity whose state decides how the remaining entries resolve.
	 */
	public OnLoadEvent(B bean, String moduleName) {
		super(bean, moduleName);
	}

}
