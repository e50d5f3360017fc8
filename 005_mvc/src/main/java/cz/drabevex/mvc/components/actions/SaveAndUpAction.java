/*
 * Extends the save action so the form goes up after saving. execute sets formPage.goUpAction,
 * bound to formPage, as formPage.onSave before calling saveBean. Unlike SaveAction.process,
 * process skips the load call and success message and returns false.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.SimpleBean;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.messages.Messages;

public class SaveAndUpAction extends SaveAction
{
	public SaveAndUpAction()
	{
		super();
		this.actionName = "save-and-up";
	}

	@Override
    public void execute()
    {
		formPage.onSave = formPage.goUpAction.bind(formPage);
    	formPage.view.saveBean();
    }

	@Override
	public boolean process(BeanContextApi<SimpleBean> beanContext, SimpleBean bean, String[] params, Messages messages)
	{
		beanContext.invokeSaveMethod();
		return false;
	}
}
