/*
 * Stores and reads an item's parts through the injected ItemPartDAO. save inserts a part when
 * empty() reports it as new and updates it otherwise; an inserted part with no position is put
 * after its item's stored parts. list reads all parts of one item from the DAO and keeps only
 * those at the example's position, if the example names one. copy clears the id and the position,
 * which save would otherwise keep.
 */
package cz.drabevex.example.services;

import cz.drabevex.example.beans.ItemPart;
import cz.drabevex.example.dao.ItemPartDAO;
import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.bean.GenericExampleBean;
import cz.drabevex.mvc.spring.annotations.SpringBean;
import cz.drabevex.mvc.spring.context.ModuleBean;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The parts' service (bean "itemPartService") on their DAO. A new part comes after the other parts
 * of its item.
 */
@SpringBean
@ModuleBean
public class ItemPartServiceImpl implements ItemPartService {

	@Autowired
	private ItemPartDAO itemPartDAO;

	@Override
	public ItemPart create() {
		return new ItemPart();
	}

	@Override
	public ItemPart copy(ItemPart bean) {
		// The copy takes every property of the source, then loses its id and position, so saving
		// it cannot reuse either.
		final ItemPart copy = new ItemPart();
		Binder.copyBeanProperties(bean, copy);
		copy.setId(null);
		copy.setPoradi(null);
		return copy;
	}

	@Override
	public ItemPart get(Integer id) {
		return id == null ? null : itemPartDAO.selectSingle(id);
	}

	@Override
	public void save(ItemPart bean) {
		// A new part gets its position before the insert, because the count of stored parts must
		// not yet include this part.
		if (bean.empty()) {
			if (bean.getPoradi() == null) {
				// The position is one past the parts already stored for the master item; an item
				// with 3 parts gives 4.
				bean.setPoradi(itemPartDAO.listByItem(bean.getMasterId()).size() + 1);
			}
			bean.setId(itemPartDAO.insert(bean).intValue());
		} else {
			itemPartDAO.update(bean);
		}
	}

	@Override
	public void delete(ItemPart bean) {
		itemPartDAO.delete(bean);
	}

	@Override
	public GenericExampleBean createExample() {
		return new ItemPartDAO.ItemPartExample();
	}

	/** The parts of the example's item, only the one at its position when it names one. */
	@Override
	public List<ItemPart> list(GenericExampleBean example) {
		// The cast fails with ClassCastException for any example not made by createExample.
		final ItemPartDAO.ItemPartExample parts = (ItemPartDAO.ItemPartExample) example;
		final List<ItemPart> result = new ArrayList<>();
		for (ItemPart part : itemPartDAO.listByItem(parts.getMasterId())) {
			// A null position matches every part; otherwise equals compares the boxed positions,
			// so 2 matches only a part at 2.
			if (parts.getPoradi() == null || parts.getPoradi().equals(part.getPoradi())) {
				result.add(part);
			}
		}
		return result;
	}
}
