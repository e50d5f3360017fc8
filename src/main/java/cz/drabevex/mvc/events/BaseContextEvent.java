package cz.drabevex.mvc.events;

/**
 * Base of the events a page context posts to its module's listeners: the module name and the
 * object the event is about.
 *
 * @param <B> bean type of the module
 * @param <E> type of the entity the event carries
 */
public abstract class BaseContextEvent<B, E> implements ContextEvent<B> {

	private final E entity;

	private final String moduleName;

	/**
	 * @param entity the object the event is about; may be null
	 * @param moduleName name of the module the event belongs to
	 */
	public BaseContextEvent(E entity, String moduleName) {
		this.entity = entity;
		this.moduleName = moduleName;
	}

	@Override
	public String moduleName() {
		return moduleName;
	}

	@Override
	public E entity() {
		return entity;
	}
}
