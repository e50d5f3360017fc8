package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.SimpleBean;
import cz.drabevex.mvc.components.FormPage;
import cz.drabevex.mvc.components.GridPage;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.interfaces.TagHandler;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.PageContext;
import cz.drabevex.mvc.util.PageUtil;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

@SuppressWarnings("unchecked")
public class ComponentElement extends Element implements TagHandler<SimpleBean>
{
	public GridPage gridPage;
	public FormPage formPage;
	public PageContext context;
	//options parameters
	public Object _options = null;
	public String componentId = "";

	/**
	 * Metoda nastavi options obsahujici parametry komponenty
	 * a naseledne obslouzi oncreate
	 *
	 * @param opts
	 */
	public void init(Object opts)
	{
		//set options properties
		this._options = opts;
		this.componentId = (String)get(_options, "id");
		//init proces for page event
		onInit();
	}

	protected void onInit()
	{
		//not used - override
	}

	/**
	 * obsahuje logiku razeni tagu pro page model XML
	 * @param visitor zprostredkovava zpracovani modelu
	 * @param _element aktualni tag XML
	 */
	@Override
	public boolean visitTag(ModelVisitor visitor, final org.dom4j.Element _element)
	{
		// When there is no id, the tag name is used, so two such tags on one page get the same id.
		if (_element.attribute("id") == null)
			_element.addAttribute("id", _element.getName());
		final String _id = _element.attributeValue("id");
		final String prototype = ClassUtils.getShortClassName(getClass());
		Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable()
		{
            @Override
			public void run()
			{
				PageUtil.createComponent(visitor.pageContext.getPageName(), _id, _element.attributes(), prototype);
			}
		});
		return this.ignoreChildren();
	}

	@Override
	public String tagName()
	{
		return "component";
	}

	/**
	 * Returning false lets the visitor also process child tags.
	 */
	public boolean ignoreChildren()
	{
		return false;
	}
}
