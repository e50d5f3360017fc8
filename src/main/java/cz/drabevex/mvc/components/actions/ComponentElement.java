/*
 * Places a non-action component on a page. In the browser, init stores the options, reads the "id"
 * option and then runs the onInit hook for subclasses. On the server, visitTag makes sure the
 * model tag has an id, defaulting to the tag's own name. It then asks PageUtil, inside the current
 * script session, to create the component, using the short class name of this handler as the
 * browser prototype. Children of the tag are still visited because ignoreChildren returns false.
 */
package cz.drabevex.mvc.components.actions;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.components.FormPage;
import cz.drabevex.mvc.components.GridPage;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.dwr.util.PageUtil;
import cz.drabevex.mvc.interfaces.TagHandler;
import cz.drabevex.mvc.js.Element;
import cz.drabevex.mvc.js.PageContext;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;

public class ComponentElement extends Element implements TagHandler<SimpleBean> {
	
	public FormPage formPage;
	public GridPage gridPage;
	public PageContext context;

	public Object _options = null;
	public String componentId = "";

	public void init(Object opts) {
		_options = opts;
		componentId = (String) this.get(_options, "id");
		onInit();
	}

	protected void onInit() {
		return;
	}

	public boolean visitTag(ModelVisitor visitor, org.dom4j.Element element) {
		
		if (element.attribute("id") == null) {
			// A tag without an id uses its element name as the id.
			element.addAttribute("id", element.getName());
		}
		final String _id = element.attributeValue("id");
		final String prototype =  ClassUtils.getShortClassName(this.getClass());

		Browser.withSession(WebContextFactory.get().getScriptSession().getId(), () -> {
			PageUtil.createComponent(visitor.pageContext.getPageName(), _id, element.attributes(), prototype);
		});

		return this.ignoreChildren();
	}


	@Override
	public String tagName() {
		return "component";
	}


	public boolean ignoreChildren() {
		return false;

	}

}
