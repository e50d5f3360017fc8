package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.components.FormView;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.messages.Messages;

/**
 * Saves and then goes up a level, but only if FormView.checkErrors passes. The remote
 * "save-and-up" call runs formPage's goUpAction as its callback.
 */
public class SaveAndUpAction extends SaveAction {

	{
		actionName = "save-and-up";
	}

	@Override
	public void execute() {
		if (FormView.checkErrors()) {
			formPage.view.invokeAction("save-and-up", null, formPage.goUpAction.bind(formPage));
		}
	}
	
	@Override
	public boolean process(BeanContextApi<SimpleBean> beanContext, SimpleBean bean, String[] params, Messages messages) {
		// The server side saves and clears the dirty flag without reloading or adding a message,
		// since the page leaves afterwards.
		beanContext.invokeSaveMethod();
		beanContext.resetDirty();
		return true;

	}
}
