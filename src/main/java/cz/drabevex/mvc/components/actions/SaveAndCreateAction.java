/*
 * A save action whose processing invokes the save method and then the create method on the same
 * bean context. It is shown only in edit mode, and initOptions fills in the name and icon when
 * opts leaves them undefined.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class SaveAndCreateAction extends SaveAction {
	public SaveAndCreateAction() {
		name = "save-and-create";
	}
	
	public SaveAndCreateAction(BaseWidget parent, ActionOptions opts) {
		super(parent, opts);
		name = "save-and-create";
	}

	@Override protected void initOptions(ActionOptions opts) {
        super.initOptions(opts);
        if(isUndefined(opts.name))
        	opts.name = "save-and-create";
        if(isUndefined(opts.iconStyle))
        	opts.iconStyle = "icon-ok";
    }

	@Override protected void createEditUI() {
	    this.element.show();
	}

	@Override protected void createViewUI() {
	    this.element.hide();
	}
	
    @Override public boolean process(BeanContextApi<SimpleBean> beanContext, SimpleBean bean, String[] params, Messages messages) {
		// Save runs before create, and the method returns true whatever the two calls do.
		beanContext.invokeSaveMethod();
		beanContext.invokeCreateMethod();
		return true;
    }
}
