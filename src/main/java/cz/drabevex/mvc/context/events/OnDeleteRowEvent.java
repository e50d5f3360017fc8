package cz.drabevex.mvc.context.events;

import cz.drabevex.mvc.events.BaseContextEvent;

import java.util.List;

/**
 *
 * Fired when a row or rows are deleted from the underlying dataset using {@link GridContext#deleteRow()} on the client-side.
 * Carries the list of deleted items.
 *
 */
public final class OnDeleteRowEvent<B> extends BaseContextEvent<B, List<B>> {

	/**
	 * The list may hold one or several deleted items.
	 */
	public OnDeleteRowEvent(List<B> delItems, String moduleName) {
		super(delItems, moduleName);
	}

}
