package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.interfaces.SynchronizedAction;
import cz.drabevex.mvc.messages.Messages;

/**
 * Deletes the current bean, in the browser through the form view and on the server through the
 * bean context.
 */
public class DeleteAction extends ActionElement implements BeanAction<SimpleBean>, SynchronizedAction {

	{
		actionName = "delete";
	}

	@Override
	public void execute() {
		formPage.view.deleteBean();
	}
	
	public boolean process(BeanContextApi<SimpleBean> beanContext, SimpleBean bean, String[] params, Messages messages) {
		// After deleting, a fresh bean is created so the form no longer shows the removed record,
		// and a success message is added last.
		beanContext.invokeDeleteMethod();
		beanContext.invokeCreateMethod();
		beanContext.addDeleteSuccessMessage();
		return true;

	}
}
