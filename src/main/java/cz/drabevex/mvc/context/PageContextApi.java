/*
 * Services shared by every page context and extended by BeanContextApi and ListContextApi. create
 * takes the servlet request and a page name, while init takes no arguments. The rest serves enum
 * labels (plain or filtered by a dependent id), autocomplete, messages, locale, error-message
 * resolution and event posting.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.enums.EnumLabel;
import cz.drabevex.mvc.events.ContextEvent;
import cz.drabevex.mvc.messages.Message;
import cz.drabevex.mvc.messages.Messages;

import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public interface PageContextApi extends PageMetadata {
	void create(HttpServletRequest request, String page);

	void init();
	
	List<EnumLabel> getEnumLabels(String enumName);
	
	List<EnumLabel> getFilteredEnumLabels(String enumName, String dependentId);
	
	List<String> autocomplete(String value);
	
	Messages getMessages();
	
	Locale getLocale();
	
	Message resolveErrorMessage(Throwable e);

  void post(ContextEvent<?> event);
}
