package cz.drabevex.mvc.context.events;

import cz.drabevex.mvc.events.BaseContextEvent;

/**
 *
 * Fired when the {@link GridContext#save()} or {@link EntryContext#save()} within a {@link BaseContext}
 * is called on the client-side. This should create or update the underlying entry in the given dataset.
 *
 * @see OnSaveFilterEvent
 * @see OnCreateEvent
 * @see OnInitEvent
 * @see OnLoadEvent
 *
 * @see GridContext
 * @see EntryContext
 *
 */
public final class OnSaveEvent<B> extends BaseContextEvent<B, B> {

	/**
	 * Entry before field changes are applied; read-only reference for comparing with the entity.
	 */
	final B original;

	/**
	 * The replacement becomes the entity, while the original is kept apart for comparison.
	 */
	public OnSaveEvent(B orig, B repl, String moduleName) {
		super(repl, moduleName);

		this.original = orig;
	}

	/**
	 * Returns an original version of the underlying entry (un-applied field changes).
	 * Note that this serves only as a reference and should NOT be modified by any means.
	 */
	public B original() {
		return original;
	}

}
