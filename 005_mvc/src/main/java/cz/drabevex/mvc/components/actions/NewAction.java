package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.SimpleBean;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.messages.Messages;

/**
 * Starts a new bean after asking whether to discard unsaved changes.
 */
public class NewAction extends ActionElement implements BeanAction<SimpleBean>
{
	public NewAction()
	{
		super();
		this.actionName = "new";
	}

	@Override
    public void execute()
    {
		// Asks for confirmation only when the form has unsaved changes.
		if (!formPage.view.dirty ||
			confirm(formPage.view.confirmClose()))
		{
			formPage.view.createBean();
		}
    }

	/**
	 * metoda vlozi novy objekt do repository a do aktualni entity/beany
	 * rozhrani page model update
	 * @param beanContext pomocna metoda, ktera spravuje kontext zpracovani formu
	 * @param bean jiz obsahuje vstupni hodnoty ze stranky
	 * @param params parametry zaslane po DWR rozhranim
	 * @param messages vystervni trida pro chybove a informacni hlasky zpracovani akce
	 */
	@Override
	public boolean process(BeanContextApi<SimpleBean> beanContext, SimpleBean bean, String[] params, Messages messages)
	{
		beanContext.invokeCreateMethod();
		return true;
	}
}
