package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.bean.SimpleBean;
import cz.drabevex.mvc.components.FormPage;
import cz.drabevex.mvc.components.GridPage;
import cz.drabevex.mvc.components.Options;
import cz.drabevex.mvc.components.Style;
import cz.drabevex.mvc.context.BeanContextApi;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.interfaces.TagHandler;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.js.Javascript;
import cz.drabevex.mvc.js.PageContext;
import cz.drabevex.mvc.js.UpdatableElement;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.util.PageUtil;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

/**
 * hlavni spolecna Action trida pro vsechny GUI componenty jazyka AXt
 */
@SuppressWarnings("unchecked")
public class ActionElement extends Element implements TagHandler<SimpleBean>, UpdatableElement
{
	public GridPage gridPage;
	public FormPage formPage;
	public PageContext context;
	//options parameters
	public Object _options = null;
	public String actionId = "";
	public String actionName = "action";
	public Function[] toggleOnCond = null;
	public Function[] toggleOffCond = null;
	//element parameters
	protected Function execute;
	@Deprecated
	private Function executeCall;
	//executed with focus and confirmation
	public Function executeAction;
	public Function focusAction;
	public static Function focusButton;
	public static Function onClickAction;
	public static Function onMouseOverAction;

	/**
	 * Metoda nastavi options obsahujici parametry akce a aktualni hodnotu
	 * naseledne obslouzi oncreate - registraci zpracovatelu a hot-key
	 *
	 * @param opts
	 */
	public void init(Object opts)
	{
		//set options properties
		initAction(opts);
		//set DOM properties
		initHandler();
		//add hot-key if exists
		initHotKey();
		//init proces for page event
		onInit();
		// This check runs last, after onInit, so that a subclass's setup cannot show the element
		// again.
		if (Options.hasOptionEnabled(_options, "disabled", false))
		{
			hide();
		}
	}

	/**
	 * metoda nastavi vstupni parametry
	 * @param opts
	 */
	protected final void initAction(Object opts)
	{
		this._options = opts;
		// The action id falls back to the name when the options have no "action" entry. If "name"
		// is also missing, both stay null.
		actionId = (String) get(_options, "action");
		actionName = (String) get(_options, "name");
		if (actionId == null)
			actionId = actionName;
	}

	/**
	 * nastavi CSS tridu a DOM prvky
	 */
	protected void initHandler()
	{
		// Subclasses that keep the default onclick handler do not get the ACTION_ELEMENT class.
		if (!useDefaultOnclick())
			appendClassName(Style.ACTION_ELEMENT);
		appendClassName(Style.AUTOFOCUS);
	}

	/**
	 * zpracovani entry udalosti pro ovladaci prvek, lze prepsat
	 */
	protected void onInit()
	{
		//not used
	}

	/**
	 * override method for using default onclick event handler
	 * @return
	 */
	protected boolean useDefaultOnclick()
	{
		return false;
	}

	/**
	 * metoda nastavi dynamicke handlery (zkratku)
	 * vice zkratek lze oddelit carkou, napr. CTRL+KEY1,CTRL+KEY2
	 */
	protected void initHotKey()
	{
		// Several shortcuts can be given, separated by commas. Each one runs executeAction, so the
		// confirmation still applies.
		String hotkey = (String) get(_options, "hotkey");
		if (hotkey != null)
		{
			String[] hotkeys = hotkey.split(",");
			for (int i = 0; i < hotkeys.length; i++)
				bindHotKey(hotkeys[i], executeAction.bind(this));
		}
	}

	protected void bindHotKey(String hotkey, Function handler)
	{
		String[] flags = hotkey.split("+");
		String keycode = "";
		for (int i = 0; i < flags.length; i++)
		{
			// The parts of a key combination are joined with "|" into an expression. For example,
			// CTRL+S becomes "KPH.CTRL_FLAG|KPH.S_KEYCODE", which eval turns into one integer.
			keycode += (i > 0 ? "|" : "") + "KPH." + flags[i];
			//modifier keys are flags, the rest are key codes
			if (flags[i] == "CTRL" || flags[i] == "ALT" || flags[i] == "SHIFT")
				keycode += "_FLAG";
			else
				keycode += "_KEYCODE";
		}
		Integer keycodeValue = (Integer) eval(keycode);
		debugPrint(actionName + ": onKey(" + keycodeValue + ") [" + keycode + "]");
		Javascript.mvc.kph.onKey(keycodeValue, handler, false);
	}

	/**
	 * spousti akci po prijeti potvrzeni a zajisteni focusu elementu
	 */
	public void execute()
	{
	}

	/**
	 * old method name
	 * @deprecated
	 */
	@Deprecated
	private void executeCall()
	{
		focusAction();
		execute();
	}

	/**
	 * spousti akci po prijeti potvrzeni
	 */
	public void executeAction()
	{
		// If the form has a focused field, the action waits until that field has finished
		// processing its change, so execute sees the value just typed.
		if (confirmed())
		{
			if (formPage != null && formPage.focusElement != null)
				formPage.focusElement.doActionAfterChange(execute.bind(this));
			else
			{
				execute();
			}
		}
	}

	/**
	 * metoda zajisti ze element dostane focus
	 */
	public void focusAction()
	{
		// Focus can fail on a hidden or detached element. That failure is ignored so the action
		// continues.
		try
		{
			focus();
		}
		catch (Exception ex)
		{
			//focus failure is ignored
		}
	}

	/**
	 * priradi focus elementu
	 * @param event
	 */
	public static void focusButton(Event event)
	{
		try
		{
			event.element().focus();
		}
		catch (Exception ex)
		{
			//focus failure is ignored
		}
	}

	/**
	 * spusti akci po prijeti udalosti
	 * @param event udalost
	 */
	public static void onClickAction(Event event)
	{
		if (event != null)
		{
			// Assumes the event source is an ActionElement. The event is stopped even when no
			// element is found.
			ActionElement action = (ActionElement)event.element();
			if (action != null)
			{
				action.executeAction();
			}
			event.stop();
		}
	}

	/**
	 * preda akci focus
	 * @param event udalost
	 */
	public static void onMouseOverAction(Event event)
	{
		if (event != null)
		{
			ActionElement action = (ActionElement)event.element();
			if (action != null)
			{
				action.focusAction();
			}
			event.stop();
		}
	}

	/**
	 * zobrazi potvrzeni akce
	 *
	 * @return true = uzivatel stiskl OK (JA)
	 */
	protected boolean confirmed()
	{
		String confirmText = Options.getStrOption(_options, "confirm", null);
		if (confirmText != null)
		{
			return confirm(confirmText);
		}
		// With no "confirm" option, the action runs without asking.
		return true;
	}

	/**
	 * metoda zobrazi prvek v GUI
	 */
	public void enableAction()
	{
		show();
	}

	/**
	 * metoda skryje prvek v GUI
	 */
	public void disableAction()
	{
		hide();
	}

	/**
	 * metoda aktualizuje GUI element podle stavu modelu a zadanych podminek
	 */
	@Override
	public void updateEnabled()
	{
		// With no conditions registered, the visibility set in init is left as it is.
		if (toggleOnCond != null || toggleOffCond != null)
		{
			if (Options.checkConditions(toggleOnCond, toggleOffCond))
				enableAction();
			else
				disableAction();
		}
	}

	/**
	 * metoda zajisti pridani podminky zobrazit GUI element
	 * @param cb technologicka callback metoda
	 */
	@Override
	public void registerToggleOnCond(Function cb)
	{
		if (toggleOnCond == null)
			toggleOnCond = new Function[0];
		// Appends at index length, so conditions are kept in the order they were registered.
		put(toggleOnCond, toggleOnCond.length, cb);
	}

	/**
	 * metoda zajisti pridani podminky skryt GUI element
	 * @param cb technologicka callback metoda
	 */
	@Override
	public void registerToggleOffCond(Function cb)
	{
		if (toggleOffCond == null)
			toggleOffCond = new Function[0];
		put(toggleOffCond, toggleOffCond.length, cb);
	}

	/**
	 * obsahuje logiku razeni tagu pro page model XML
	 * @param visitor zprostredkovava zpracovani modelu
	 * @param _element aktualni tag XML
	 */
	@Override
	public boolean visitTag(ModelVisitor visitor, final org.dom4j.Element _element)
	{
		// The name defaults to actionName, and the id defaults to the name. The visible label
		// comes from the localized confirm message.
		if (_element.attribute("name") == null)
			_element.addAttribute("name", actionName);
		final String _name = _element.attributeValue("name");
		if (_element.attribute("id") == null)
			_element.addAttribute("id", _name);
		final String _id = _element.attributeValue("id");
		//preklad vstupnich hodnot
		//TODO generator pro preklad, zatim jen confirm
		if (_element.attribute("confirm") != null)
			_element.addAttribute("confirm", visitor.pageContext.getLocalizedMessage(_element.attributeValue("confirm")));

		final String prototype = ClassUtils.getShortClassName(getClass());
		// The client-side action is created inside the current script session, so it reaches only
		// the page that made the request.
		Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable()
		{
            @Override
			public void run()
			{
				PageUtil.createAction(visitor.pageContext.getPageName(), _id, _element.attributes(), prototype);
			}
		});
		return this.ignoreChildren();
	}

	/**
	 * obsahuje logiku serveroveho zpracovani requestu (implementuje rozhrani Process)
	 * @param beanContext
	 * @param bean
	 * @param params
	 * @param messages
	 * @return
	 */
    public boolean process(BeanContextApi<Bean> beanContext, Bean bean, String[] params, Messages messages)
    {
		//nelze implementovat, zpracovani definovat v podtridach
	    return false;
    }

	/**
	 * metoda vrati nazev akce
	 * @return nazev akce pro lokalizaci
	 */
    public String actionName()
    {
	    return actionName;
    }

    @Override
    public String tagName()
    {
    	//default name pro lokalizaci label
    	return actionName+"-action";
    }

    /**
     * Returning false lets the visitor also process child tags. Subclasses override this to skip
     * them.
     */
    public boolean ignoreChildren()
    {
    	return false;
    }
}
