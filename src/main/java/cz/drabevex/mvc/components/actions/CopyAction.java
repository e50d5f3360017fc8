package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.context.BeanAction;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.spring.context.PageComponent;

/**
 * Copies the current bean: the browser side asks the form page to copy (copy-bean) and the server
 * side calls the context's copy method.
 */
@PageComponent
public class CopyAction extends ActionElement<PageOperation, ActionOptions> implements BeanAction<SimpleBean> {

	public CopyAction() {
		this.name = "copy";
	}

	public CopyAction(BaseWidget parent, ActionOptions opts) {
		super(parent, opts);
		this.name = "copy";
	}

	@Override
	protected void initOptions(ActionOptions opts) {
		super.initOptions(opts);
		if (isUndefined(opts.iconStyle)) {
			opts.iconStyle = "icon-share";
		}
	}

	@Override
	public void execute() {
		page.fire("copy-bean");
	}

	@Override
	protected void createEditUI() {
		this.element.show();
	}

	@Override
	protected void createViewUI() {
		this.element.hide();
	}

	/**
	 * Always reports success; no save or reload follows the copy.
	 */
	@Override
	public boolean process(BeanContextApi<SimpleBean> beanContext, SimpleBean bean, String[] params, Messages messages) {
		beanContext.invokeCopyMethod();
		return true;
	}
}
