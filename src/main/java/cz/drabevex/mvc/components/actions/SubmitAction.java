/*
 * Submit action for a form page: execute invokes the page's action "submit". It does so only when
 * Messages reports no errors and the page runs no call. Once the context has answered without
 * errors, the page leaves through its "up" event (a popup form hands its bean to its opener). On
 * the bean side (any bean, a filter too), validate delegates to the bean context's validator,
 * while process does nothing and returns false.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.components.util.Messages;
import cz.drabevex.mvc.context.BeanAction;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.context.BeanValidatorCallback;
import cz.drabevex.mvc.context.SynchronizedAction;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class SubmitAction extends ActionElement<PageOperation, ActionOptions> implements BeanAction<Object>, BeanValidatorCallback<Object>, SynchronizedAction {

	protected Function onSubmit;
	
	public SubmitAction() {
		this.name = "submit";
	}

	public SubmitAction(BaseWidget parent, ActionOptions opts) {
		super(parent, opts);
		this.name = "submit";
		page.register("after:" + name, onSubmit.bind(this));
	}
	
	@Override
	public void execute() {
		if (!Messages.hasErrors()) {
			if (!page.isRunning()) {
				page.invokeAction(name, null);
			} else {
				Javascript.debugPrint("warn: DWR request in progress!");
			}
		}
	}

	private void onSubmit() {
		if (!Messages.hasErrors()) {
			page.fire("up");
		}
	}
	
	public boolean process(BeanContextApi<Object> beanContext, Object bean, String[] params, cz.drabevex.mvc.messages.Messages messages) {
		return false;
	}

	public cz.drabevex.mvc.messages.Messages validate(BeanContextApi<Object> beanContext, Object bean) {
		return beanContext.invokeValidator();
	}

	@Override
	public String tagName() {
		return "submit-action";
	}

}
