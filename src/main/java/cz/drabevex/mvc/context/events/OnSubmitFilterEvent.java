package cz.drabevex.mvc.context.events;

import cz.drabevex.mvc.events.BaseContextEvent;

import java.util.List;

/**
 *
 * Fired when filters within {@link BaseContext#filterForm()} entry table are applied.
 *
 */
public final class OnSubmitFilterEvent<B> extends BaseContextEvent<B, List<B>> {

	/**
	 * Carries the entries from the applied filter form.
	 */
	public OnSubmitFilterEvent(List<B> e, String moduleName) {
		super(e, moduleName);
	}

}
