/*
 * Handles a "section" tag in a page template, and the tags of subclasses, while the page model is
 * visited. It first checks rights and read permission, then reads optional "if" and "unless" bean
 * properties to decide whether the element is skipped. It then gives the element an id with the
 * "v:" prefix and asks the current browser session to build a JS component. That component's
 * prototype is the short name of the runtime class. On the client side, enableView and disableView
 * switch visibility only when the state actually changes.
 */
package cz.drabevex.mvc.components.form;

import cz.drabevex.mvc.components.actions.ComponentElement;
import cz.drabevex.mvc.context.BaseBeanContext;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.util.PageUtil;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;
import org.dom4j.Element;

/**
 * Komponenta slouzici pro seskupovani jinych komponent na strance. Pokud ma komponenta
 * atribut "id", je vytvoren JS objekt, ktery ma toto "id" a zasila se prohlizeci. JS objekt
 * je sestaven z JS tridy pojmenovane podle kratkeho nazvu tridy komponenty.
 */
public class SectionElement extends ComponentElement {

	/**
	 * Nastavi komponentu jako viditelnou.
	 */
	public void enableView() {
		// show() is called only on a change from hidden to visible; disableView mirrors this with
		// hide().
		if (!visible()) {
			show();
		}
	}

	/**
	 * Nastavi komponentu jako neviditelnou.
	 */
	public void disableView() {
		if (visible()) {
			hide();
		}
	}

	/**
	 * Zpracuje element v predloze stranky. Pokud ma element atribut "id", vytvori JS objekt.
	 * 
	 * @param element
	 *            XML element.
	 * @return True, pokud se ma element ignorovat, jinak false.
	 */
	@Override
	public boolean visitTag(final ModelVisitor visitor, final Element element) {
		// Missing rights or read permission skips the element and its children, and no JS object
		// is created for it.
		if (!visitor.hasRights(element)) {
			return true;
		}
		if (!visitor.hasReadPermission(element)) {
			return true;
		}
		// pokud atribut "if" ma hodnotu "false", komponentu neni mozno zobrazit
		boolean ignore = false;
		// Conditions are evaluated only when the page context holds a bean; otherwise the element
		// is always processed.
		if (visitor.pageContext instanceof BaseBeanContext) {
			BaseBeanContext<?, ?> beanContext = (BaseBeanContext<?, ?>) visitor.pageContext;
			String ifCondition = element.attributeValue("if");
			String unlessCondition = element.attributeValue("unless");
			if (ifCondition != null) {
				try {
					// BeanUtils returns the property as a string, and only the literal "false"
					// (any case) hides the section. If the read fails, the section stays shown.
					ignore = "false".equalsIgnoreCase(BeanUtils.getProperty(beanContext.getBean(), ifCondition));
				} catch (final Exception e) {
					ignore = false;
				}
			}
			// This runs after the "if" check and overwrites its result, so when both attributes
			// are present, "unless" alone decides. If this read fails, the section is hidden.
			if (unlessCondition != null) {
				try {
					ignore = "true".equalsIgnoreCase(BeanUtils.getProperty(beanContext.getBean(), unlessCondition));
				} catch (final Exception e) {
					ignore = true;
				}
			}
		}
		if (!ignore) {
			// make sure that tag had id attribute
			if ((element.attribute("id") == null) && (!"section".equals(element.getName()))) {
				element.addAttribute("id", "v:" + element.getName());
			}
			final String _id = element.attributeValue("id");
			if (_id != null) {
				// zajisti prefix "v:" v atributu id
				if (!_id.startsWith("v:")) {
					element.remove(element.attribute("id"));
					element.addAttribute("id", "v:" + _id);
				}
				// Taken from the runtime class, so each subclass names its own JS prototype, for
				// example "SelectElement".
				final String prototype = ClassUtils.getShortClassName(this.getClass());
				// Bound to the script session of the current request, so the component is created
				// in the same browser page that asked for it.
				Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
					public void run() {
						PageUtil.createComponent(visitor.pageContext.getPageName(), element.attributeValue("id"), element.attributes(), prototype);
					}
				});
			}
		}
		// True tells the visitor to skip this element and its children.
		return ignore;
	}

	/**
	 * Vraci "section" - nazev elementu v predloze.
	 */
	@Override
	public String tagName() {
		return "section";
	}
}
