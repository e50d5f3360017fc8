package cz.drabevex.example.context;

import cz.drabevex.example.beans.Item;
import cz.drabevex.mvc.events.ContextEvent;
import cz.drabevex.mvc.events.ContextEventListener;
import cz.drabevex.mvc.spring.annotations.SpringBean;
import cz.drabevex.mvc.spring.context.ModuleBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.common.eventbus.Subscribe;

/**
 * Listens to the events of the item pages and writes each into the application log.
 */
@SpringBean
@ModuleBean
public class ItemListener implements ContextEventListener<Item, ContextEvent<Item>> {

	private static final Logger log = LoggerFactory.getLogger(ItemListener.class);

	@Subscribe
	public void onEvent(ContextEvent<Item> event) {
		log.info("{} of {}", event.getClass().getSimpleName(), event.moduleName());
	}
}
