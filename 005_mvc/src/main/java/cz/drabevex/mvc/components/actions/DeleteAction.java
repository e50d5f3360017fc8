package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.SimpleBean;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.messages.Messages;

/**
 * Deletes the current bean and then shows an empty one.
 */
public class DeleteAction extends ActionElement implements BeanAction<SimpleBean>
{
	public DeleteAction()
	{
		super();
		this.actionName = "delete";
	}

	@Override
    public void execute()
    {
		formPage.view.deleteBean();
    }

	/**
	 * metoda smaze objekt do repository
	 * rozhrani page model update
	 * @param beanContext pomocna metoda, ktera spravuje kontext zpracovani formu
	 * @param bean jiz obsahuje vstupni hodnoty ze stranky
	 * @param params parametry zaslane po DWR rozhrani
	 * @param messages vystervni trida pro chybove a informacni hlasky zpracovani akce
	 */
	@Override
	public boolean process(BeanContextApi<SimpleBean> beanContext, SimpleBean bean, String[] params, Messages messages)
	{
		beanContext.invokeDeleteMethod();
		// A new bean is created after the delete, so the form never shows the removed object.
		beanContext.invokeCreateMethod();
		beanContext.addDeleteSuccessMessage();
		return true;
	}
}
