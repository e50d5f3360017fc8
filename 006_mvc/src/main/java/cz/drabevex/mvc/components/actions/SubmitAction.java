/*
 * Submit action for a form page: execute hands the page's onSubmit callback to the context under
 * the name "submit". It does so only when Messages reports no errors and the view is ready. On the
 * bean side, validate delegates to the bean context's validator, while process does nothing and
 * returns false.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.components.Messages;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.interfaces.SynchronizedAction;
import cz.drabevex.mvc.validation.BeanValidator;

public class SubmitAction extends ActionElement implements BeanAction<SimpleBean>, BeanValidator<SimpleBean>, SynchronizedAction {

	
	public SubmitAction() {
		this.actionName = "submit";
	}
	
	@Override
	public void execute() {
		if (!Messages.hasErrors()) {
			if (formPage.view.isReady()) {
				// onSubmit is bound to formPage so that it runs with the page as this when the
				// context calls it back.
				context.invokeAction(actionName, null, formPage.onSubmit.bind(formPage));
			} else {
				debugPrint("warn: DWR request in progress!");
			}
		}
	}

	public void validateBean(String parentProperty, Object bean, cz.drabevex.mvc.messages.Messages messages) {
	}
	
	public boolean process(BeanContextApi<SimpleBean> beanContext, SimpleBean bean, String[] params, cz.drabevex.mvc.messages.Messages messages) {
		return false;
	}

	public cz.drabevex.mvc.messages.Messages validate(BeanContextApi<SimpleBean> beanContext, SimpleBean bean) {
		return beanContext.invokeValidator();
	}

}
