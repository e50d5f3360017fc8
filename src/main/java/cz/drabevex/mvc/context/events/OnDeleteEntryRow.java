package cz.drabevex.mvc.context.events;

/**
 * Fired when a row of the data-set specified by the {@link BaseContext#entryTable()} is deleted on the client-side.
 *
 */
public final class OnDeleteEntryRow<B> extends RowChangeEvent<B> {

	/**
	 * A deleted row carries no row object, so row() returns null for this event.
	 */
	public OnDeleteEntryRow(B bean, String module, String property, int rowNum) {
		super(bean, module, property, rowNum, null);
	}

}
