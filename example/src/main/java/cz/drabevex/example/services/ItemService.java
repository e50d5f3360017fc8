package cz.drabevex.example.services;

import cz.drabevex.example.beans.Item;
import cz.drabevex.mvc.bean.GenericExampleBean;
import cz.drabevex.mvc.services.BeanService;

/**
 * Service of the example module's items: create, copy, get, save, delete and list by example.
 */
public interface ItemService extends BeanService<Item, GenericExampleBean> {

}
