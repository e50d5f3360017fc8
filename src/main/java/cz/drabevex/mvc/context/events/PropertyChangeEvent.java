package cz.drabevex.mvc.context.events;

import cz.drabevex.mvc.events.BaseContextEvent;

/**
 *
 * Wrapper around the {@link BaseContextEvent} which wraps dataset field
 * events with the additional information about its parent dataset ({@link BaseContextEvent#entity()}),
 * field name and its new value.
 *
 */
class PropertyChangeEvent<B> extends BaseContextEvent<B, B> {

	/**
	 * Name of the changed field on the bean passed to the superclass as entity.
	 */
	protected final String property;
	/**
	 * Untyped new value; subclasses expose typed accessors by casting it, so each constructor
	 * fixes its runtime type.
	 */
	protected final Object value;

	/**
	 * The bean is both the context entity and the owner of the changed field.
	 */
	public PropertyChangeEvent(B bean, String module, String property, Object value) {
		super(bean, module);

		this.property = property;
		this.value = value;
	}

	/**
	 * Returns a name of the modified dataset field
	 */
	public final String property() {
		return property;
	}

	/**
	 * Returns a new value of the modified dataset field
	 */
	public final Object value() {
		return value;
	}

}
