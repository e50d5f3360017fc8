package cz.drabevex.mvc.context.events;

/**
 * Fired when a row in the dataset specified by the {@link BaseContext#entryTable()} is added on the client-side.
 *
 */
public final class OnAddEntryRow<B> extends RowChangeEvent<B> {

	/**
	 * No row index is known yet for an appended row, so -1 is passed as the row number.
	 */
	public OnAddEntryRow(B bean, String module, String property, Object row) {
		super(bean, module, property, -1, row);
	}

}
