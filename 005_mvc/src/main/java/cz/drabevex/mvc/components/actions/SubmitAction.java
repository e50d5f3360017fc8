package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.SimpleBean;
import cz.drabevex.mvc.components.Messages;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.interfaces.BeanAction;
import cz.drabevex.mvc.validation.BeanValidator;

/**
 * Runs a service action on the validated form. The page continues through formPage.onSubmit.
 */
public class SubmitAction extends ActionElement implements BeanAction<SimpleBean>, BeanValidator<SimpleBean>
{
	public SubmitAction()
	{
		super();
		this.actionName = "submit";
	}

	/**
	 * metoda prepise zpracovani zdedene metody execute
	 * vyvola asynchronni volani akce, po dokonceni pokracuje formPage.onSubmit
	 */
	@Override
    public void execute()
    {
		// Does not send anything while there are client-side errors, or while an earlier request
		// is still in progress.
		if (!Messages.hasErrors())
		{
			if (formPage.view.isReady())
			{
				//submit and process service
				context.invokeAction(actionName, null, formPage.onSubmit.bind(formPage));
			}
			else
			{
				this.debugPrint("warn: DWR request in progress!");
			}
		}
    }

	/**
	 * serverove zpracovani akce, zde bez dalsi logiky
	 * rozhrani page model update
	 * @param beanContext pomocna metoda, ktera spravuje kontext zpracovani formu
	 * @param bean jiz obsahuje vstupni hodnoty ze stranky
	 * @param params vstupni parametry zaslane po DWR rozhraní (prazdne)
	 * @param messages vystervni trida pro chybove a informacni hlasky zpracovani akce
	 */
	@Override
	public boolean process(BeanContextApi<SimpleBean> beanContext, SimpleBean bean, String[] params,
			cz.drabevex.mvc.messages.Messages messages)
	{
		// Returns false, so no bean is sent back to the page.
		return false;
	}

	/**
	 * metoda provede validaci beanu
	 * rozhrani page model update
	 * @param beanContext pomocna metoda, ktera spravuje kontext zpracovani formu
	 * @param bean jiz obsahuje vstupni hodnoty ze stranky
	 */
	@Override
	public cz.drabevex.mvc.messages.Messages validate(BeanContextApi<SimpleBean> beanContext, SimpleBean bean)
	{
		return beanContext.invokeValidator();
	}

	@Override
    public void validateBean(String parentProperty, Object bean, cz.drabevex.mvc.messages.Messages messages)
    {
		//no additional validation
    }
}
