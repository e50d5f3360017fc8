/*
 * Getters describing the current page: request parameters, a context map, module, model and page
 * names, bean type, and form and grid info.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.context.core.FormInfo;
import cz.drabevex.mvc.context.core.GridInfo;

import java.util.Map;

public interface PageMetadata {

	Map<String, String[]> getRequestParameters();

	Map<String, Object> getContextMap();

	String getModule();

	String getModelName();
	
	String getPageName();

	Class<?> getBeanType();

	FormInfo getFormInfo();

	GridInfo getGridInfo();
}
