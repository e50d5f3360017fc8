package cz.drabevex.mvc.context.events;

/**
 *
 * Wrapper around the {@link PropertyChangeEvent} which wraps entry table row
 * events with the additional information about the index of the current component within the model list.
 *
 */
class RowChangeEvent<B> extends PropertyChangeEvent<B> {

	/**
	 * Index within the model list; -1 when no index applies, as for an appended row.
	 */
	protected final int rowNum;

	public RowChangeEvent(B bean, String module, String property, int rowNum, Object row) {
		// The row object is stored as the property change value, so row() and value() return the
		// same object.
		super(bean, module, property, row);

		this.rowNum = rowNum;
	}

	/**
	 * Returns an index of the modified table row of the entry table specified by the {@link #property}
	 */
	public final int rowNum() {
		return rowNum;
	}

	/**
	 * Returns an object of the modified table row of the entry table specified by {@link #property}
	 */
	public final Object row() {
		return value;
	}

}
