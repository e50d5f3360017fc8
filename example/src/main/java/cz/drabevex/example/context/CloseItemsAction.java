/*
 * Runs the item list's action "close". For each selected row id it loads the item through
 * ItemService, sets its state to CLOSED and saves it, then adds one success message with the
 * number of rows.
 */
package cz.drabevex.example.context;

import cz.drabevex.example.beans.Item;
import cz.drabevex.example.enums.ItemState;
import cz.drabevex.example.services.ItemService;
import cz.drabevex.mvc.context.ListAction;
import cz.drabevex.mvc.context.ListContextApi;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.SuccessMessage;
import cz.drabevex.mvc.spring.context.GridComponent;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The list's custom action "close": the selected items are closed.
 */
@GridComponent
public class CloseItemsAction implements ListAction<Item> {

	@Autowired
	private ItemService itemService;

	@Override
	public String actionName() {
		return "close";
	}

	@Override
	public boolean process(ListContextApi<Item> api, String[] rowIds, Messages msg) {
		for (String id : rowIds) {
			// Each row id must parse as an integer, or Integer.valueOf throws.
			Item item = itemService.get(Integer.valueOf(id));
			item.setState(ItemState.CLOSED);
			itemService.save(item);
		}
		msg.add(new SuccessMessage("Item.close.done", rowIds.length));
		return true;
	}
}
