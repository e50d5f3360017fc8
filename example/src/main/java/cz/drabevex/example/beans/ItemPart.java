package cz.drabevex.example.beans;

import cz.drabevex.mvc.bean.EntryBean;
import cz.drabevex.mvc.bean.core.BeanWithNavigation;
import cz.drabevex.mvc.bean.core.ChoosedBy;
import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * A child row of an item (table item_part): a part with a name and an amount, in the item's order
 * (poradi). A row chosen from the item list takes the chosen item's name.
 */
@SuppressWarnings("serial")
@DataTransferObject(converter = MVCBeanConverter.class)
@ChoosedBy("item")
public class ItemPart extends EntryBean implements BeanWithNavigation {

	private Integer id;

	private Integer masterId;

	private Integer poradi;

	private String name;

	private Integer amount;

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public Integer getMasterId() {
		return masterId;
	}

	@Override
	public void setMasterId(Integer masterId) {
		this.masterId = masterId;
	}

	@Override
	public Integer getPoradi() {
		return poradi;
	}

	@Override
	public void setPoradi(Integer poradi) {
		this.poradi = poradi;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	/** A part's page is named by its name in the breadcrumb. */
	@Override
	public String getNavLabel() {
		return name;
	}

	/** The item chosen for this row: its name becomes the row's. */
	public void setItem(Item item) {
		this.name = item.getName();
	}
}
