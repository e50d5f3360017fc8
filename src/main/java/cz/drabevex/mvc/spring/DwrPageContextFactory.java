/*
 * Hands out one page-context bean per DWR script session. The session id comes from the
 * "__pageContextId__" request attribute or, failing that, the "Script-Session-Id" header, and repo
 * maps it to a bean fetched from Spring by beanName. Requests with no id at all get a fresh bean
 * that is never stored. Each new mapping is removed 60 seconds after it is created by a
 * single-thread scheduler, which destroy shuts down. setApplicationContext and setBeanName must
 * have run before any lookup.
 */
package cz.drabevex.mvc.spring;

import cz.drabevex.mvc.dwr.MVCScheduledThreadPoolExecutor;
import cz.drabevex.mvc.util.CollectionUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.directwebremoting.WebContext;
import org.directwebremoting.WebContextFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Factory for creating DWR instances of PageContext. When we call for instance
 * of pageContext for some bean name, there factory looks up in his repository
 * and find concrete instance by dwr session id. Otherwise creates new one, maps
 * it and returns it.
 */
public class DwrPageContextFactory implements PageContextFactory, ApplicationContextAware,
		DisposableBean {
	private static final Logger log = LoggerFactory
			.getLogger(DwrPageContextFactory.class);

	/** repository is map between dwr session id and real pagecontext instance */
	protected final Map<String, Object> repo = CollectionUtils
			.newSynchronizedMap();

	/**
	 * Creates new pageContext
	 * 
	 * @return instance related to current dwrsession
	 */
	public Object createScopedPageContext() {
		// The request of the DWR call, else the one Spring holds for this thread (a page being
		// rendered by the DispatcherServlet).
		WebContext webContext = WebContextFactory.get();
		HttpServletRequest request = webContext != null ? webContext.getHttpServletRequest()
				: RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes
						? ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest() : null;
		if (request != null) {
			return createPageContext(request);
		}
		log.warn("getting instance of context without dwrSessionId. Called outside a request!");
		return wac.getBean(beanName);
	}

	/**
	 * Creates new pageContext
	 * 
	 * @param request
	 *            servlet request
	 * @return instance related to current dwrsession
	 */
	public Object createPageContext(HttpServletRequest request) {
		// The request attribute takes precedence; only an id taken from the header is required to
		// be mapped already (see getPageContext).
		boolean dwrSessionIdFromHeader = false;
		String dwrSessionId = (String) request
				.getAttribute("__pageContextId__");
		if(dwrSessionId == null) {
			dwrSessionId = request.getHeader("Script-Session-Id");
			dwrSessionIdFromHeader = true;
		}
		Object bean;
		if (dwrSessionId != null) {
			bean = getPageContext(dwrSessionId, dwrSessionIdFromHeader);
		} else {
			log.warn("getting instance of context without dwrSessionId");
			// do not cache new bean because it never be used again
			// the pagecontext is not attached to session so pagecontext
			// remains without dwr
			bean = wac.getBean(beanName);
		}
		return bean;
	}

	/**
	 * Returns pageContext instance related to requested dwr session
	 * 
	 * @param dwrSessionId
	 *            of requested instance
	 * @return instance related to requested dwrsession
	 */
	public Object getPageContext(String dwrSessionId) {
		return getPageContext(dwrSessionId, false);
	}

	/**
	 * Returns pageContext instance related to requested dwr session. If
	 * requested session doesnt have any related instance, returns new before
	 * persisted instance.
	 * 
	 * @param dwrSessionId
	 *            of requested instance
	 * @param dwrSessionIdFromHeader
	 *            true if the id was taken from the request header
	 * @return instance related to requested dwrsession
	 */
	private synchronized Object getPageContext(String dwrSessionId,
			boolean dwrSessionIdFromHeader) {
		// An id from the header must already be in repo, otherwise IllegalStateException is
		// thrown. An id from the request attribute or the public overload instead gets a new bean,
		// which is registered and scheduled for removal.
		log.debug("get instance of context: " + dwrSessionId);
		Object bean = repo.get(dwrSessionId);
		if (bean == null) {
			if (dwrSessionIdFromHeader) {
				throw new IllegalStateException(
						"Cannot find previously created bean with dwrSessionId="
								+ dwrSessionId + "!");
			}
			bean = wac.getBean(beanName);
			repo.put(dwrSessionId, bean);
			// The timer starts when the mapping is created and later lookups never reset it, so a
			// context stays mapped for 60 seconds after its first request.
			scheduleTimedOutRemoval(dwrSessionId);
		}
		return bean;
	}

	private void scheduleTimedOutRemoval(final String dwrSessionId) {
		Runnable removeContext = new Runnable() {
			public void run() {
				synchronized (repo) {
					repo.remove(dwrSessionId);
				}
			}
		};
		executor.schedule(removeContext, 60, TimeUnit.SECONDS);
	}

	/**
	 * A single thread runs every scheduled removal, in order.
	 */
	final MVCScheduledThreadPoolExecutor executor = new MVCScheduledThreadPoolExecutor(
			1);
	private String beanName;
	private org.springframework.context.ApplicationContext wac;

	public void destroy() throws Exception {
		executor.shutdownNow();
	}

	public void setApplicationContext(ApplicationContext wac)
			throws BeansException {
		this.wac = wac;
	}

	public String getBeanName() {
		return beanName;
	}

	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}
}
