package cz.drabevex.example.beans;

import cz.drabevex.example.enums.ItemState;
import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.dwr.MVCBeanConverter;
import cz.drabevex.mvc.validation.annotations.RequiredFieldValidator;

import java.util.Date;

import org.directwebremoting.annotations.DataTransferObject;
import org.springframework.web.multipart.MultipartFile;

/**
 * The bean of the example module: an item with a required name, a quantity, a delivery date, a
 * state, an active flag and a note (table item), and a file uploaded to the form (not stored).
 */
@SuppressWarnings("serial")
@DataTransferObject(converter = MVCBeanConverter.class)
public class Item extends Bean {

	private Integer id;

	private String name;

	private Integer quantity;

	private Date delivered;

	private ItemState state;

	private Boolean active;

	private String note;

	private transient MultipartFile attachment;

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
}
