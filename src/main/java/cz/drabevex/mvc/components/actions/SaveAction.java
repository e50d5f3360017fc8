package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.context.BeanAction;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.context.BeanValidatorCallback;
import cz.drabevex.mvc.context.SynchronizedAction;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Saves the current bean, in the browser through the form page (save-bean) and on the server
 * through the bean context, after validation.
 */
@PageComponent
public class SaveAction extends ActionElement<PageOperation, ActionOptions> implements BeanAction<SimpleBean>,
		BeanValidatorCallback<SimpleBean>, SynchronizedAction {

	public SaveAction() {
		this.name = "save";
	}

	public SaveAction(BaseWidget parent, ActionOptions opts) {
		super(parent, opts);
		this.name = "save";
	}

	@Override
	protected void initOptions(ActionOptions opts) {
		super.initOptions(opts);
		if (isUndefined(opts.iconStyle)) {
			opts.iconStyle = "icon-ok";
		}
		opts.primary = true;
	}

	@Override
	public void execute() {
		page.fire("save-bean", this.name);
	}

	@Override
	protected void createEditUI() {
		this.element.show();
	}

	@Override
	protected void createViewUI() {
		this.element.hide();
	}

	@Override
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
	@Override
	public Messages validate(BeanContextApi<SimpleBean> beanContext, SimpleBean bean) {
		return beanContext.invokeValidator();
	}
}
