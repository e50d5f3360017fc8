package cz.drabevex.mvc.context.events;

import cz.drabevex.mvc.events.BaseContextEvent;

/**
 * Fired when a list action is invoked on the client-side and asks for the list to be reloaded.
 * Carries the action name and its parameters (the selected row ids).
 */
public final class OnInvokeActionEvent<B> extends BaseContextEvent<B, String> {

	private final String[] params;

	public OnInvokeActionEvent(String action, String[] params, String moduleName) {
		super(action, moduleName);
		this.params = params;
	}

	public String[] params() {
		return params;
	}
}
