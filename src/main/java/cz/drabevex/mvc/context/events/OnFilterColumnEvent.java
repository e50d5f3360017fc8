package cz.drabevex.mvc.context.events;

import cz.drabevex.mvc.events.BaseContextEvent;

/**
 * Fired when a column ordering state is changed on the client-side. Carries the ordered property and its direction,
 * order conditions depend on the {@link GridOrderBy} annotation of the context instance.
 *
 * @see GridOrderBy
 *
 */
public final class OnFilterColumnEvent<B> extends BaseContextEvent<B, String> {

	/**
	 * Ordering direction; the ordered property itself is the entity, mapped to order-by columns
	 * through GridOrderBy.
	 */
	final String direction;

	/**
	 * The property name becomes the entity passed to the superclass.
	 */
	public OnFilterColumnEvent(String property, String direction, String moduleName) {
		super(property, moduleName);

		this.direction = direction;
	}

	public String direction() {
		return direction;
	}
}
