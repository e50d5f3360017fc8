package cz.drabevex.mvc.context.events;

import cz.drabevex.mvc.events.BaseContextEvent;

/**
 *
 * Fired when the {@link GridContext#init()}, {@link FilterContext#init()} or {@link EntryContext#init()} within a {@link BaseContext}
 * is called on the client-side. This should prepare a new {@link BaseContext} instance for the user interaction,
 * clean its state and initialize the remaining entries.
 *
 * @see GridContext
 * @see FilterContext
 * @see EntryContext
 *
 */
public final class OnInitEvent<B> extends BaseContextEvent<B, B> {

	/**
	 * No entry exists when initialising, so the entity is null; listeners prepare and clean the
	 * context state.
	 */
	public OnInitEvent(String moduleName) {
		super(null, moduleName);
	}

}
