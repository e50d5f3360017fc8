package cz.drabevex.example.filters;

import cz.drabevex.example.enums.ItemState;
import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.filters.core.ListFilter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * Filter of the item list: the search text goes through the name and the note, and the filter form
 * narrows the list to one state.
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class ItemFilter extends ListFilter {

	private static final long serialVersionUID = 1L;

	private ItemState state;

	public ItemFilter() {
		setSearchProperties(new String[] { "name", "note" });
	}

	public ItemState getState() {
		return state;
	}

	public void setState(ItemState state) {
		this.state = state;
	}
}
