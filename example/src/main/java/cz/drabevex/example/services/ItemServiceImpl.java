package cz.drabevex.example.services;

import cz.drabevex.example.beans.Item;
import cz.drabevex.example.dao.ItemDAO;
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

	@Override
	public Item create() {
		return new Item();
	}

	/** A new item with the same properties and no id. */
	@Override
	public Item copy(Item bean) {
		final Item copy = new Item();
		Binder.copyBeanProperties(bean, copy);
		copy.setId(null);
		return copy;
	}

	/** The item of this id, or null when there is none. */
	@Override
	public Item get(Integer id) {
		return id == null ? null : itemDAO.selectSingle(id);
	}

	/** Inserts an item without an id and gives it the new one; updates any other. */
	@Override
	public void save(Item bean) {
		if (bean.empty()) {
			bean.setId(itemDAO.insert(bean).intValue());
		} else {
			itemDAO.update(bean);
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
