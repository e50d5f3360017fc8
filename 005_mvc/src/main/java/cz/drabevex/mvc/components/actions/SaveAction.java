package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.SimpleBean;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.validation.BeanValidator;

/**
 * Saves the bean after validation, then shows the stored state.
 */
public class SaveAction extends ActionElement implements BeanAction<SimpleBean>, BeanValidator<SimpleBean>
{
	public SaveAction()
	{
		super();
		this.actionName = "save";
	}

	/**
	 * metoda ulozi a vyvola asynchratonni volani
	 */
	@Override
    public void execute()
    {
		formPage.view.saveBean();
    }

	/**
	 * metoda ulozi objekt do repository a aktualizuje FormPage.view
	 * rozhrani page model update
	 * @param beanContext pomocna metoda, ktera spravuje kontext zpracovani formu
	 * @param bean jiz obsahuje vstupni hodnoty ze stranky
	 * @param params parametry zaslane po DWR rozhraní
	 * @param messages vystervni trida pro chybove a informacni hlasky zpracovani akce
	 */
	@Override
	public boolean process(BeanContextApi<SimpleBean> beanContext, SimpleBean bean, String[] params, Messages messages)
	{
		beanContext.invokeSaveMethod();
		// The bean is reloaded after saving, so fields set by storage appear in the form.
		beanContext.invokeLoadMethod();
		beanContext.addSaveSuccessMessage();
		return true;
	}

	/**
	 * metoda provede validaci beanu
	 * rozhrani page model update
	 * @param beanContext pomocna metoda, ktera spravuje kontext zpracovani formu
	 * @param bean jiz obsahuje vstupni hodnoty ze stranky
	 */
	@Override
    public Messages validate(BeanContextApi<SimpleBean> beanContext, SimpleBean bean)
    {
		return beanContext.invokeValidator();
    }

	@Override
    public void validateBean(String parentProperty, Object bean, Messages messages)
    {
		//no additional validation
    }
}
