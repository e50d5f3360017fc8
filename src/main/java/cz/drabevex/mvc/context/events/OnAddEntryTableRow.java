package cz.drabevex.mvc.context.events;

/**
 * Fired when a row in the {@link BaseContext#entryTable()} is added to the underlying dataset on the client-side.
 *
 */
public final class OnAddEntryTableRow<B> extends RowChangeEvent<B> {

	/**
	 * The row number locates the new row in the entry table's model list.
	 */
	public OnAddEntryTableRow(B bean, String module, String property, int rowNum, Object row) {
		super(bean, module, property, rowNum, row);
	}

}
