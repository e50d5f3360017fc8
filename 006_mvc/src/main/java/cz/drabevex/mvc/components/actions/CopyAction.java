package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.messages.Messages;

/**
 * Copies the current bean: the browser side asks the form view to copy and the server side calls
 * the context's copy method.
 */
public class CopyAction extends ActionElement implements BeanAction<SimpleBean> {

	{
		actionName = "copy";
	}

	@Override
	public void execute() {
		formPage.view.copyBean();
	}
	
	/**
	 * Always reports success; no save or reload follows the copy.
	 */
	public boolean process(BeanContextApi<SimpleBean> beanContext, SimpleBean bean, String[] params, Messages messages) {
		beanContext.invokeCopyMethod();
		return true;

	}
}
