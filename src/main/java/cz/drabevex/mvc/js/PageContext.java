/*
 * Describes the page context calls for Java code: initialisation, running an action or filter by
 * name, loading enum labels and autocomplete suggestions. Each call has an overload with a
 * trailing options object, and every body is empty or returns null.
 */
package cz.drabevex.mvc.js;

import cz.drabevex.mvc.enums.EnumLabel;

/**
 * JS implementace stránkového kontextu
 */
public class PageContext {
	/**
	 * Inicializace kontextové entity
	 */
	public void init(Function function) { }
	/**
	 * init takes either a Function or an options object; the two overloads differ only in
	 * parameter type.
	 */
	public void init(Object options) { }
	/**
	 * Výkon akce
	 */
	public void invokeAction(String actionName, Object[] params) { }
	public void invokeAction(String actionName, Object[] params, Object options) { }
	/**
	 * Výkon filtru
	 */
	public void invokeFilter(String actionName, String[] params) { }
	public void invokeFilter(String actionName, String[] params,Object options) { }
	/**
	 * Načítání enumových hodnot
	 */
	public EnumLabel[] getEnumLabels(String property) { return null; }
	public EnumLabel[] getEnumLabels(String property, Object options) { return null; }
	/**
	 * Načítání filtrovaných enumových hodnot
	 */
	public EnumLabel[] getFilteredEnumLabels(String property,String filter) { return null; }
	public EnumLabel[] getFilteredEnumLabels(String property,String filter,Object options) { return null; }
	/**
	 * Návrhy pro autocomplete
	 */
	public String[] autocomplete(String query) { return null; }
	/**
	 * The extra parameter is named option here but has the same trailing place as options
	 * elsewhere.
	 */
	public String[] autocomplete(String query, Object option) { return null; }

}
