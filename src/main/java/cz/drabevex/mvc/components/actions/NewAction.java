package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.messages.Messages;

/**
 * Starts a new bean: the browser creates one, asking first if the form has unsaved changes, and
 * the server calls the create method.
 */
public class NewAction extends ActionElement implements BeanAction<SimpleBean> {

	{
		actionName = "new";
	}

	@Override
	public void execute() {
		// A clean form is replaced at once; a dirty one only after the user accepts the close
		// prompt.
		if (!formPage.view.dirty || confirm(formPage.view.confirmClose())) {
			formPage.view.createBean();
		}
	}

	public boolean process(BeanContextApi<SimpleBean> beanContext, SimpleBean bean, String[] params, Messages messages) {
		beanContext.invokeCreateMethod();
		return true;

	}

}
