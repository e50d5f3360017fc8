package cz.drabevex.mvc.context.events;

/**
 * Fired when a row in the data-set specified by the {@link BaseContext#entryTable()} is updated on the client-side.
 *
 */
public final class OnPopulateEntryTableRow<B> extends RowChangeEvent<B> {

	/**
	 * The row number identifies which existing entry-table row was updated.
	 */
	public OnPopulateEntryTableRow(B bean, String module, String property, int rowNum, Object row) {
		super(bean, module, property, rowNum, row);
	}

}
