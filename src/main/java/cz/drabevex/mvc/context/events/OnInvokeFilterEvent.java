package cz.drabevex.mvc.context.events;

import cz.drabevex.mvc.events.BaseContextEvent;

/**
 * Fired when a grid filter is invoked on the client-side and has changed the list filter. Carries
 * the filter name and the values it was given.
 */
public final class OnInvokeFilterEvent<B> extends BaseContextEvent<B, String> {

	private final String[] params;

	public OnInvokeFilterEvent(String name, String[] params, String moduleName) {
		super(name, moduleName);
		this.params = params;
	}

	public String[] params() {
		return params;
	}
}
