package cz.drabevex.mvc.context.events;

/**
 * Fired when a row in the {@link BaseContext#beanTable()} is added to the underlying dataset on the client-side.
 *
 */
public final class OnAddBeanTableRow<B> extends PropertyChangeEvent<B> {

	/**
	 * Module name of the entry context to open; kept apart from the event's own module passed to
	 * the superclass.
	 */
	private final String entryModule;

	public OnAddBeanTableRow(B bean, String module, String property, String entryModule, String id) {
		super(bean, module, property, id);

		this.entryModule = entryModule;
	}

	/**
	 * Returns id of the page parametrized by the underlying {@link BaseContext} as its property, specified by
	 * {@link BeanTable#property()}.
	 */
	public String id() {
		// The id travels as the generic value, so this cast assumes the constructor's String
		// argument.
		return (String) value;
	}

	/**
	 * Returns {@link BaseContext#moduleName} of requested {@link EntryContext} instance.
	 */
	public String entryModule() {
		return entryModule;
	}

}
