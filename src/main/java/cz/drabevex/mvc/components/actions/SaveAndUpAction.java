package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.util.Messages;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Saves and then goes up a level, but only if the save leaves no errors. The page's
 * "after:save-and-up" event runs onSaved, which fires the page's "up".
 */
@PageComponent
public class SaveAndUpAction extends SaveAction {
	protected Function onSaved;

	public SaveAndUpAction() {
		this.name = "save-and-up";
	}

	public SaveAndUpAction(BaseWidget parent, ActionOptions opts) {
		super(parent, opts);
		this.name = "save-and-up";
		page.register("after:" + name, onSaved.bind(this));
	}

	private void onSaved() {
		if (!Messages.hasErrors()) {
			page.fire("up");
		}
	}
	
	@Override
	public boolean process(BeanContextApi<SimpleBean> beanContext, SimpleBean bean, String[] params, cz.drabevex.mvc.messages.Messages messages) {
		// The server side saves and clears the dirty flag without reloading or adding a message,
		// since the page leaves afterwards.
		beanContext.invokeSaveMethod();
		beanContext.resetDirty();
		return true;

	}
}
