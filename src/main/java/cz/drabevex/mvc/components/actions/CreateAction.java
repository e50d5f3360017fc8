/*
 * Action that asks the page to create a bean by firing create-bean, passing the property when one
 * is set; it is visible only in the edit UI. initOptions forces it to be primary and
 * favorites-enabled. As a BeanAction, its process step calls the bean context's create method and
 * reports success.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.client.TagUtils;
import cz.drabevex.mvc.components.BaseWidget;
import cz.drabevex.mvc.context.BeanAction;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.context.TagContext;
import cz.drabevex.mvc.context.core.TagInfo;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.api.PageOperation;
import cz.drabevex.mvc.js.api.options.ActionOptions;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.spring.context.PageComponent;

@PageComponent
public class CreateAction extends ActionElement<PageOperation, ActionOptions> implements BeanAction<SimpleBean> {
	protected String property;

	public CreateAction() {
		this.name = "create";
	}

	public CreateAction(BaseWidget parent, ActionOptions opts) {
		super(parent, opts);
		this.name = "create";
	}

	@Override
	protected void initOptions(ActionOptions opts) {
		super.initOptions(opts);
		if (isUndefined(opts.iconStyle)) {
			opts.iconStyle = "icon-plus-sign";
		}
		// Forced whatever the tag says: the action can always be added to favorites, and as a
		// primary action its hotkeys stay bound while suspended.
		opts.favorites = true;
		opts.primary = true;
	}

	@Override
	public void execute() {
		// A valid property is passed with the event; otherwise create-bean is fired with no
		// argument.
		if (Javascript.mvc.isValid(this.property)) {
			Javascript.debugPrint("create bean: " + this.property);
			page.fire("create-bean", this.property);
		} else {
			Javascript.debugPrint("create bean");
			page.fire("create-bean");
		}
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
	protected void processAttributes(TagContext ctx, TagInfo tag) {
		super.processAttributes(ctx, tag);
		TagUtils.addAttributeIfPresent(ctx.getOutput(), tag, "property");
	}

	@Override
	public boolean process(BeanContextApi<SimpleBean> beanContext, SimpleBean bean, String[] params, Messages messages) {
		// The create method is called without looking at the bean, params or messages, and true is
		// returned whenever the call returns normally.
		beanContext.invokeCreateMethod();
		return true;
	}
}
