package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.SimpleBean;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.messages.Messages;

@SuppressWarnings("unchecked")
public class CopyAction extends ActionElement implements BeanAction<SimpleBean>
{
	public CopyAction()
	{
		super();
		this.actionName = "copy";
	}

	@Override
    public void execute()
    {
		formPage.view.copyBean();
    }

	/**
	 * metoda zkopiruje aktualni objekt
	 * rozhrani page model update
	 * @param beanContext pomocna metoda, ktera spravuje kontext zpracovani formu
	 * @param bean jiz obsahuje vstupni hodnoty ze stranky
	 * @param params parametry zaslane po DWR rozhranim
	 * @param messages vystervni trida pro chybove a informacni hlasky zpracovani akce
	 */
	@Override
	public boolean process(BeanContextApi<SimpleBean> beanContext, SimpleBean bean, String[] params, Messages messages)
	{
		// Returns true so the page gets back the copied bean.
		beanContext.invokeCopyMethod();
		return true;
	}
}
