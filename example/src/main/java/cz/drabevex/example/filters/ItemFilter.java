package cz.drabevex.example.filters;

import cz.drabevex.example.beans.Item;
import cz.drabevex.example.enums.ItemState;
import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.filters.core.ListFilter;

import java.util.Date;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * Filter of the item list: the search text goes through the name and the note, and the filter form
 * narrows the list by a part of the note, the items delivered from a day, one state, the active
 * items and one item chosen from the item list.
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class ItemFilter extends ListFilter {

	private static final long serialVersionUID = 1L;

	private String note;

	private Date delivered;

	private ItemState state;

	private Boolean active;

	private Item item;

	public ItemFilter() {
		setSearchProperties(new String[] { "name", "note" });
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Date getDelivered() {
		return delivered;
	}

	public void setDelivered(Date delivered) {
		this.delivered = delivered;
	}

	public ItemState getState() {
		return state;
	}

	public void setState(ItemState state) {
		this.state = state;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}
}
