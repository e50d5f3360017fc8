package cz.drabevex.example.context;

import cz.drabevex.example.beans.Item;
import cz.drabevex.mvc.context.BeanAction;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * The item form's action "rename" (its popup-input): the item takes the name typed in the popup.
 */
@PageComponent
public class RenameItemAction implements BeanAction<Item> {

	@Override
	public String actionName() {
		return "rename";
	}

	@Override
	public boolean process(BeanContextApi<Item> api, Item bean, String[] params, Messages msg) {
		bean.setName(params[0]);
		return true;
	}
}
