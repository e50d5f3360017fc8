package cz.drabevex.mvc.events;

/**
 * An event posted to a page context (see PageContextApi.post) for the module's listeners.
 *
 * @param <B> bean type of the module
 */
public interface ContextEvent<B> {

	/** Name of the module the event belongs to. */
	String moduleName();

	/** The object the event is about; may be null. */
	Object entity();
}
