package cz.drabevex.mvc.context.events;

/**
 * Fired when a row in the dataset specified by the {@link EntryTable#property()} is added on the client-side.
 *
 */
public final class OnAddEnumEntryRow<B> extends PropertyChangeEvent<B> {

	/**
	 * The enum value is carried as the property change value, read back through value().
	 */
	public OnAddEnumEntryRow(B bean, String module, String property, String value) {
		super(bean, module, property, value);
	}

}
