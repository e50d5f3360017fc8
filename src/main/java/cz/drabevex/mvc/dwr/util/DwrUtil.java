package cz.drabevex.mvc.dwr.util;

import cz.drabevex.mvc.messages.Messages;

import javax.servlet.http.HttpServletRequest;

import org.directwebremoting.Browser;
import org.directwebremoting.WebContext;
import org.directwebremoting.WebContextFactory;

/**
 * Access to the DWR call in progress: its request, its script session and the HTTP session.
 */
public final class DwrUtil {

	/** Request attribute under which a page context hands its messages to the page template. */
	public static final String MESSAGES_ATTR = "messages";

	private DwrUtil() {
	}

	/**
	 * Makes the messages of a page context visible to the page rendered by this request.
	 */
	public static void setMessages(HttpServletRequest request, Messages messages) {
		request.setAttribute(MESSAGES_ATTR, messages);
	}

	/**
	 * @return true when the current thread serves a DWR call
	 */
	public static boolean inDwrCall() {
		return WebContextFactory.get() != null;
	}

	/**
	 * @return request of the current DWR call
	 */
	public static HttpServletRequest getRequest() {
		return webContext().getHttpServletRequest();
	}

	/**
	 * Runs the task with the script session of the current DWR call as its target, so the scripts
	 * it adds come back to the calling page.
	 */
	public static void withCurrentSession(Runnable task) {
		Browser.withSession(webContext().getScriptSession().getId(), task);
	}

	/**
	 * @return the attribute of the current HTTP session, or null
	 */
	public static <T> T getSessionAttr(String name, Class<T> type) {
		return type.cast(getRequest().getSession().getAttribute(name));
	}

	private static WebContext webContext() {
		WebContext webContext = WebContextFactory.get();
		if (webContext == null) {
			throw new IllegalStateException("Not in a DWR call");
		}
		return webContext;
	}
}
