package cz.drabevex.mvc.context.events;

import cz.drabevex.mvc.events.BaseContextEvent;

import java.util.List;

/**
 *
 * Fired when the filter client-side process is canceled. Carries the {@link List} of the related entries.
 *
 */
public final class OnCancelFilterEvent<B> extends BaseContextEvent<B, List<B>> {

	/**
	 * The carried list of related entries is the event's entity.
	 */
	public OnCancelFilterEvent(List<B> e, String moduleName) {
		super(e, moduleName);
	}

}
