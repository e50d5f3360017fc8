package cz.drabevex.mvc.interfaces;

import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.messages.Message;
import cz.drabevex.mvc.messages.Messages;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Rozhraní pro data stránky
 */
public interface PageContextApi {

	/**
	 * Vytvoření kontextu.
	 * 
	 * @param request
	 *            - Http request.
	 * @param name
	 *            - Název modelu.
	 */
	void create(HttpServletRequest request, String name);

	/**
	 * Inicializace kontextu.
	 * 
	 * @param request
	 *            - Http request
	 * @param context
	 *            - ServletContext
	 */
	void init(HttpServletRequest request, ServletContext context);

	/**
	 * Vratí seznam enum hodnot.
	 * 
	 * @param name
	 *            - Identifikace property.
	 */
	List<? extends EnumLabel> getEnumLabels(String name);

	/**
	 * Vratí seznam enum hodnot na filter.
	 * 
	 * @param name
	 *            - Identifikace property.
	 * @param filter
	 *            rozšiřující filter
	 */
	List<? extends EnumLabel> getFilteredEnumLabels(String name, String filter);

	/**
	 * Vrátí návrhy pro automatické doplnění.
	 * 
	 * @param data
	 *            nápověda text pro hledaný string.
	 */
	List<String> autocomplete(String data);

	/**
	 * Vrátí parametry requestu.
	 */
	Map<String, String[]> getRequestParameters();

	/**
	 * Vrací mapu dat kontextu.
	 */
	Map<String, Object> getContextMap();

	/**
	 * Vrátí cestu k modulu.
	 * 
	 * @return cesta k modulu.
	 */
	String getModule();

	/**
	 * Vrátí název model.
	 * 
	 * @return název model.
	 */
	String getModelName();

	/**
	 * Vrátí název stránky.
	 * 
	 * @return název stránky.
	 */
	String getPageName();

	/**
	 * Vrátí zprávy kontextu stránky.
	 */
	Messages getMessages();

	/**
	 * Vrátí lokalizaci.
	 */
	Locale getLocale();

	/**
	 * Vrátí lokalizovanou zprávu.
	 */
	String getLocalizedMessage(String key);

	/**
	 * Vrátí lokalizovanou zprávu.
	 */
	String getLocalizedMessage(String key, Object[] params);

	/**
	 * Vrátí lokalizovanou zprávu.
	 */
	String getLocalizedMessage(String key, Locale locale);

	/**
	 * Vrátí lokalizovanou zprávu.
	 */
	String getLocalizedMessage(String key, Object[] params, Locale Locale);

	/**
	 * Shrink Filter
	 * 
	 * @return set
	 */
	Set<String> getShrinkFilter();

	/**
	 * Resolve ErrorMessage
	 * 
	 * @param th
	 * @return Message
	 */
	Message resolveErrorMessage(Throwable th);

}
