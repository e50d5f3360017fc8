package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.context.BeanAction;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.context.SynchronizedAction;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Deletes the current bean, in the browser through the form page (delete-bean) and on the server
 * through the bean context.
 */
@PageComponent
public class DeleteAction extends ActionElement<PageOperation, ActionOptions> implements BeanAction<SimpleBean>, SynchronizedAction {

	public DeleteAction() {
		this.name = "delete";
	}

	public DeleteAction(BaseWidget parent, ActionOptions opts) {
		super(parent, opts);
		this.name = "delete";
	}

	@Override
	protected void initOptions(ActionOptions opts) {
		super.initOptions(opts);
		if (isUndefined(opts.iconStyle)) {
			opts.iconStyle = "icon-trash";
		}
	}

	@Override
	public void execute() {
		page.fire("delete-bean");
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
		// After deleting, a fresh bean is created so the form no longer shows the removed record,
		// and a success message is added last.
		beanContext.invokeDeleteMethod();
		beanContext.invokeCreateMethod();
		beanContext.addDeleteSuccessMessage();
		return true;
	}
}
