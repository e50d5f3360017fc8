package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.filters.core.ListFilter;

import javax.servlet.http.HttpServletRequest;

/**
 * Jednoduchý service reprezentující správu base filtru
 *
 * @param <FB> - bean reprezentující filtr
 */
public interface FilterService<FB extends ListFilter> {

	/**
	 * Nahrání filter
	 * 
	 * @param request požadavek
	 * @param module modul
	 * @return instance filter
	 */
	FB loadFilter(HttpServletRequest request, String module);

	/**
	 * Získání filtru dle id
	 * 
	 * @param id
	 * @return FB
	 */
	FB getFilterById(Integer id);

	/**
	 * Získání base filtru dle jména
	 * 
	 * @param name
	 * @param module
	 * @return FB
	 */
	FB getFilterByName(String name, String module);

	/**
	 * Získání výchozího filtru modulu
	 * 
	 * @param module
	 * @param loggedUserOnly
	 * @return FB
	 */
	FB getDefaultFilter(String module, boolean loggedUserOnly);

	/**
	 * Uložení filtru
	 * 
	 * @param filter instance filtru
	 * @param name jméno filtru
	 */
	void saveFilter(FB filter, String name);

	/**
	 * Smazání filter
	 * 
	 * @param id filtru
	 */
	void deleteFilter(Integer id);
}
