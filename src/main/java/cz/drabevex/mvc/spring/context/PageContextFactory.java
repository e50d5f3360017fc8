/*
 * Contract for creating page contexts, scoped or from an HTTP request, and finding one by id.
 */
package cz.drabevex.mvc.spring.context;

import javax.servlet.http.HttpServletRequest;

public interface PageContextFactory {

	public abstract Object createScopedPageContext();

	public abstract Object createPageContext(HttpServletRequest request);

	public abstract Object getPageContext(String pageContextId);

}
