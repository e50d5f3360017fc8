package cz.drabevex.example.services;

import cz.drabevex.example.beans.ItemPart;
import cz.drabevex.mvc.bean.GenericExampleBean;
import cz.drabevex.mvc.services.BeanService;

/**
 * Service of an item's parts, each edited on its own form (ItemPart.form): create, copy, get,
 * save, delete, and list the parts of an item, or the one at a position among them.
 */
public interface ItemPartService extends BeanService<ItemPart, GenericExampleBean> {

}
