package cz.drabevex.example.context;

import cz.drabevex.example.beans.Item;
import cz.drabevex.example.services.ItemService;
import cz.drabevex.mvc.context.AbstractBeanContext;
import cz.drabevex.mvc.spring.context.PageContext;

/**
 * The item form (Item.form?ItemId=…).
 */
@PageContext
public class ItemBeanContext extends AbstractBeanContext<Item, ItemService> {
}
