package cz.drabevex.mvc.context.events;

import cz.drabevex.mvc.events.BaseContextEvent;

/**
 *
 * Fired when the {@link EntryContext#create()} within a {@link BaseContext} instance is called on the client-side.
 * This event should produce a new entry of the underlying data-set.
 *
 */
public final class OnCreateEvent<B> extends BaseContextEvent<B, B> {

	/**
	 * No entry exists yet, so the entity is null; listeners produce the new one.
	 */
	public OnCreateEvent(String moduleName) {
		super(null, moduleName);
	}

}
