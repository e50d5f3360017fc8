/*
 * Base class for grid filters that appear on a page as actions. visitTag fills in missing name and
 * id attributes, then creates the filter in the browser script session, using the class's short
 * name as its prototype. A click reaches the static onFilterClick, which calls executeAction on
 * the clicked button and so reaches the subclass's execute. Each subclass constructor sets
 * actionName, which serves as the tag name and the default name.
 */
package cz.drabevex.mvc.components.grid;

import cz.drabevex.mvc.components.actions.ActionElement;
import cz.drabevex.mvc.context.ModelVisitor;
import cz.drabevex.mvc.js.ActionButton;
import cz.drabevex.mvc.js.Event;
import cz.drabevex.mvc.js.Function;
import cz.drabevex.mvc.util.PageUtil;

import org.apache.commons.lang.ClassUtils;
import org.directwebremoting.Browser;
import org.directwebremoting.WebContextFactory;
import org.dom4j.Element;

/**
 * Filtr, který je možné přidat na stránku jako akci.
 */
public class FilterElement extends ActionElement {

	/** Výchozí funkce pro kliknutí na filtr */
	public static Function onFilterClick;

	/** {@inheritDoc} */
	@Override
	protected void initHandler() {
		appendClassName("filter-action");
	}

	/**
	 * Vrátí integer option given by option name as argument
	 * 
	 * @param optionName
	 *            option name
	 * @param defaultValue
	 *            default value
	 */
	protected int getIntOption(String optionName, int defaultValue) {
		// The stored option is cast to Integer, so it must hold an integer or be absent; when
		// absent, defaultValue is returned.
		Integer optionValue = (Integer) get(_options, optionName);
		if (optionValue != null) {
			return optionValue;
		}
		return defaultValue;
	}

	/** Vykonání akce, podtřídy přepisují metodu execute(). */
	@Override
	public void executeAction() {
		execute();
	}

	/**
	 * Událost při kliknutí na libovolný filtr.
	 * 
	 * @param event
	 *            událost
	 */
	public static void onFilterClick(Event event) {
		if (event != null) {
			ActionButton button = (ActionButton) event.element();
			// The clicked element is treated as an ActionButton; a null event or null element does
			// nothing.
			if (button != null) {
				button.executeAction();
			}
		}
	}

	@Override
	public boolean visitTag(final ModelVisitor visitor, final Element element) {
		// Missing attributes are written back into the DOM element, so the attribute map passed to
		// createFilter includes them: name defaults to actionName, and id defaults to name.
		if (element.attribute("name") == null) {
			element.addAttribute("name", actionName);
		}
		final String _name = element.attributeValue("name");
		if (element.attribute("id") == null) {
			element.addAttribute("id", _name);
		}
		final String _id = element.attributeValue("id");
		final String prototype = ClassUtils.getShortClassName(getClass());
		Browser.withSession(WebContextFactory.get().getScriptSession().getId(), new Runnable() {
			@Override
			public void run() {
				PageUtil.createFilter(visitor.pageContext.getPageName(), _id, element.attributes(), prototype);
			}
		});
		return ignoreChildren();
	}

	@Override
	public String actionName() {
		return this.actionName;
	}

	@Override
	public String tagName() {
		return this.actionName;
	}

}
