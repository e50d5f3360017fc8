/*
 * Declares three ways to obtain a page context, each typed as Object.
 */
package cz.drabevex.mvc.spring;

import javax.servlet.http.HttpServletRequest;

public interface PageContextFactory {
	Object createScopedPageContext();
	Object createPageContext(HttpServletRequest request);
	Object getPageContext(String name);
}
