package cz.drabevex.example.context;

import cz.drabevex.example.beans.ItemPart;
import cz.drabevex.example.services.ItemPartService;
import cz.drabevex.mvc.context.AbstractBeanContext;
import cz.drabevex.mvc.spring.context.PageContext;

import java.util.Collections;

/**
 * A part's form (ItemPart.form?ItemId=…[&amp;ItemPartId=…]): its item, whose form is the page above
 * it, comes with the request; a new part belongs to it.
 */
@PageContext
public class ItemPartBeanContext extends AbstractBeanContext<ItemPart, ItemPartService> {

	public ItemPartBeanContext() {
		setParentContexts(Collections.singletonList("Item"));
	}

	@Override
	protected ItemPart createBeanObject() {
		final ItemPart part = super.createBeanObject();
		part.setMasterId(getBeanIdFromRequest("Item"));
		return part;
	}
}
