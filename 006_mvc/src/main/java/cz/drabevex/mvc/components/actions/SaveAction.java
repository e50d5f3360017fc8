package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.interfaces.SynchronizedAction;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.validation.BeanValidatorCallback;

/**
 * Saves the current bean, in the browser through the form view and on the server through the bean
 * context, after validation.
 */
public class SaveAction extends ActionElement implements BeanAction<SimpleBean>, BeanValidatorCallback<SimpleBean>, SynchronizedAction {

	{
		actionName = "save";
	}

	@Override
	public void execute() {
		formPage.view.saveBean();
	}
	
	public boolean process(BeanContextApi<SimpleBean> beanContext, SimpleBean bean, String[] params, Messages messages) {
		// The bean is reloaded after saving so the form shows what was stored, and the success
		// message comes last.
		beanContext.invokeSaveMethod();
		beanContext.invokeLoadMethod();
		beanContext.addSaveSuccessMessage();
		return true;
	}
	
	/**
	 * Validation is left to the context's validator, and its messages go back to the caller.
	 */
	public Messages validate(BeanContextApi<SimpleBean> beanContext, SimpleBean bean) {
		return beanContext.invokeValidator();
	}
}
