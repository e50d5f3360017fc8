package cz.drabevex.mvc.context.events;

/**
 * Fired when any dataset field ({@link BaseContextEvent#entity()}) changes on the client side and the new value
 * needs to be stored on the server.
 *
 */
public final class OnSetProperty<B> extends PropertyChangeEvent<B> {

	/**
	 * The new value arrives as a String and is stored as the generic property value.
	 */
	public OnSetProperty(B contextBean, String module, String property, String value) {
		super(contextBean, module, property, value);
	}

}
