package cz.drabevex.mvc.context.events;

import cz.drabevex.mvc.events.BaseContextEvent;

/**
 *
 * Fired when the {@link GridContext#delete()} or {@link EntryContext#delete()} within a {@link BaseContext} instance is called
 * on the client-side. This event should delete a current entry from the underlying dataset.
 *
 * @see GridContext
 * @see GridWindow
 *
 */
public final class OnDeleteEvent<B> extends BaseContextEvent<B, B> {

	/**
	 * The bean is the current entry to be removed from the dataset.
	 */
	public OnDeleteEvent(B bean, String module) {
		super(bean, module);
	}

}
