package cz.drabevex.mvc.context;

import cz.drabevex.mvc.interfaces.PageContextApi;
import cz.drabevex.mvc.interfaces.TagHandler;

import java.util.Map;
import java.util.Set;

import org.dom4j.Element;
import org.dom4j.VisitorSupport;

/**
 * {@link org.dom4j.Visitor} pro procházení dom4j stromu modelu.
 */
public abstract class ModelVisitor extends VisitorSupport {

	/**
	 * Vrátí page context api
	 * 
	 * @return page context api
	 */
	public abstract PageContextApi getPageContext();

	/**
	 * Vrátí tagy
	 * 
	 * @return tagy
	 */
	public abstract Map<String, TagHandler> getTags();

	/**
	 * Vrátí ignorované tagy
	 * 
	 * @return ignorované tagy
	 */
	public abstract Set<String> getIgnored();

	/**
	 * Má komponenta práva?
	 * 
	 * @param element komponenta
	 * @return práva
	 */
	public abstract boolean hasRights(Element element);

	/**
	 * Má komponenta read práva?
	 * 
	 * @param element komponenta
	 * @return práva
	 */
	public abstract boolean hasReadPermission(Element element);

	/**
	 * Má komponenta write práva?
	 * 
	 * @param element komponenta
	 * @return práva
	 */
	public abstract boolean hasWritePermission(Element element);
	
	/**
	 * Vrátí class název component
	 * @param element tag komponenty
	 * @return class název 
	 */
	public abstract String getComponentClassName(Element element);
	
	/**
	 * Má instance labely?
	 * 
	 * @param element
	 * @return true  Má instance labely
	 *         false Nemá instance labely
	 */
	public abstract boolean hasLabels(Element element);
	
	/**
	 * Nastaví komponentě příznak required.
	 * 
	 * @param element komponenta
	 */
	public abstract void setRequired(Element element);
}
