package cz.drabevex.example.beans;

import cz.drabevex.example.enums.ItemState;
import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.bean.core.BeanWithNavigation;
import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.validation.annotations.RequiredFieldValidator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.directwebremoting.annotations.DataTransferObject;
import org.springframework.web.multipart.MultipartFile;

/**
 * The bean of the example module: an item with a required name, a quantity, a delivery date, a
 * state, an active flag and a note (table item), its parts (child rows, table item_part, edited on
 * the form through partsTemplate), a related item and a file uploaded to the form (both not stored).
 * Chosen from the item list, an item is labelled by its name and valued by its id.
 */
@SuppressWarnings("serial")
@DataTransferObject(converter = MVCBeanConverter.class)
public class Item extends Bean implements EnumLabel, BeanWithNavigation {

	private Integer id;

	private String name;

	private Integer quantity;

	private Date delivered;

	private ItemState state;

	private Boolean active;

	private String note;

	private transient MultipartFile attachment;

	private transient Item related;

	private List<ItemPart> parts = new ArrayList<>();

	private ItemPart partsTemplate = new ItemPart();

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	@RequiredFieldValidator
	public void setName(String name) {
		this.name = name;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public MultipartFile getAttachment() {
		return attachment;
	}

	public void setAttachment(MultipartFile attachment) {
		this.attachment = attachment;
	}

	public List<ItemPart> getParts() {
		return parts;
	}

	public void setParts(List<ItemPart> parts) {
		this.parts = parts;
	}

	public ItemPart getPartsTemplate() {
		return partsTemplate;
	}

	public void setPartsTemplate(ItemPart partsTemplate) {
		this.partsTemplate = partsTemplate;
	}

	public Item getRelated() {
		return related;
	}

	public void setRelated(Item related) {
		this.related = related;
	}

	@Override
	public String getLabelText() {
		return name;
	}

	/** An item's page is named by its name in the breadcrumb. */
	@Override
	public String getNavLabel() {
		return name;
	}

	@Override
	public String getLabelValue() {
		return id == null ? null : id.toString();
	}
}
