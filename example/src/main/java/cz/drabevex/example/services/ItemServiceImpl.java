package cz.drabevex.example.services;

import cz.drabevex.example.beans.Item;
import cz.drabevex.example.beans.ItemPart;
import cz.drabevex.example.dao.ItemDAO;
import cz.drabevex.example.dao.ItemPartDAO;
import cz.drabevex.example.enums.ItemState;
import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.bean.GenericExampleBean;
import cz.drabevex.mvc.spring.annotations.SpringBean;
import cz.drabevex.mvc.spring.context.ModuleBean;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The example module's item service (bean "itemService") on its DAO. Its examples are
 * {@link ItemDAO.ItemExample}s, whose search strings and required criteria the DAO reads.
 */
@SpringBean
@ModuleBean
public class ItemServiceImpl implements ItemService {

	@Autowired
	private ItemDAO itemDAO;

	@Autowired
	private ItemPartDAO itemPartDAO;

	/** A new item, in the state NEW that its form shows first. */
	@Override
	public Item create() {
		final Item item = new Item();
		item.setState(ItemState.NEW);
		return item;
	}

	/** A new item with the same properties and no id. */
	@Override
	public Item copy(Item bean) {
		final Item copy = new Item();
		Binder.copyBeanProperties(bean, copy);
		copy.setId(null);
		return copy;
	}

	/** The item of this id with its parts, or null when there is none. */
	@Override
	public Item get(Integer id) {
		final Item item = id == null ? null : itemDAO.selectSingle(id);
		if (item != null) {
			item.setParts(itemPartDAO.listByItem(id));
		}
		return item;
	}

	/**
	 * Inserts an item without an id and gives it the new one; updates any other. Its parts replace
	 * the stored ones.
	 */
	@Override
	public void save(Item bean) {
		if (bean.empty()) {
			bean.setId(itemDAO.insert(bean).intValue());
		} else {
			itemDAO.update(bean);
		}
		// the parts are stored anew with their item, in their order
		itemPartDAO.deleteByItem(bean.getId());
		int poradi = 0;
		for (ItemPart part : bean.getParts()) {
			part.setMasterId(bean.getId());
			part.setPoradi(++poradi);
			part.setId(itemPartDAO.insert(part).intValue());
		}
	}

	@Override
	public void delete(Item bean) {
		itemDAO.delete(bean);
	}

	@Override
	public GenericExampleBean createExample() {
		return new ItemDAO.ItemExample();
	}

	@Override
	public List<Item> list(GenericExampleBean example) {
		return itemDAO.list(example);
	}
}
