/*
 * Servlet filter that ends CAS-authenticated sessions in two ways. If the current CAS ticket is in
 * the expired-ticket cache, it runs the logout handlers, removes the ticket and lets the request
 * go on. If the request URI ends with the context path plus filterProcessesUrl, it runs the
 * handlers unless they already ran for this request. It then redirects to the CAS logout URL with
 * service and url query parameters, and the chain is not continued. Spring sets the configuration
 * through the setters, and afterPropertiesSet checks it before use.
 */
package cz.drabevex.mvc.cas;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.cas.ServiceProperties;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.logout.LogoutHandler;
import org.springframework.util.Assert;

public class CasLogoutFilter implements Filter, InitializingBean {

	// ~ Instance fields
	// ================================================================================================

	/**
	 * Matches if the request URI (without path parameters) ends with the
	 * context path followed by this string.
	 */
	private String filterProcessesUrl;
	private String logoutSuccessUrl;
	/**
	 * Invoked in array order, each getting the request, the response and the current
	 * Authentication, which may be null on the explicit logout path.
	 */
	private LogoutHandler[] logoutHandlers;
	private ServiceProperties serviceProperties;
	private String logoutUrl;
	/**
	 * Optional; when null, only the explicit logout URL triggers a logout.
	 */
	private ExpiredTicketCache expiredTicketCache;

	// ~ Methods
	// ========================================================================================================

	public void setFilterProcessesUrl(String url) {
		this.filterProcessesUrl = url;
	}

	public void setLogoutSuccessUrl(String url) {
		this.logoutSuccessUrl = url;
	}

	public void setLogoutHandlers(LogoutHandler[] handlers) {
		this.logoutHandlers = handlers;
	}

	public void setServiceProperties(ServiceProperties properties) {
		this.serviceProperties = properties;
	}

	public void setLogoutUrl(String url) {
		this.logoutUrl = url;
	}

	public void setExpiredTicketCache(ExpiredTicketCache cache) {
		expiredTicketCache = cache;
	}

	/**
	 * logoutUrl only has to be non-null, unlike the two URLs checked with hasText.
	 * expiredTicketCache is not required.
	 */
	public void afterPropertiesSet() throws Exception {
		Assert.hasText(this.filterProcessesUrl, "filterProcessesUrl required");
		Assert.hasText(this.logoutSuccessUrl, "logoutSuccessUrl required");
		Assert.notEmpty(this.logoutHandlers, "logoutHandlers are required");
		Assert.notNull(this.serviceProperties, "serviceProperties required");
		Assert.notNull(this.logoutUrl, "logoutUrl required");
	}

	public void init(FilterConfig config) throws ServletException {
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		if (!(request instanceof HttpServletRequest)) {
			throw new ServletException(
					"Can only process HttpServletRequest");
		}

		if (!(response instanceof HttpServletResponse)) {
			throw new ServletException(
					"Can only process HttpServletResponse");
		}

		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;

		boolean loggedOut = false;

		Authentication auth = SecurityContextHolder.getContext()
				.getAuthentication();

		if (auth instanceof CasAuthenticationToken) {
			// The credentials of a CAS token are its service ticket, used as the cache key.
			if (expiredTicketCache != null) {
				// CAS Authentication logout when current session expire
				String serviceTicket = auth.getCredentials().toString();

				if (expiredTicketCache.isTicketExpired(serviceTicket)) {
					for (int i = 0; i < logoutHandlers.length; i++) {
						logoutHandlers[i].logout(httpRequest, httpResponse, auth);
					}
					// Removing the ticket makes this logout happen once per expired ticket.
					expiredTicketCache.removeTicketFromCache(serviceTicket);
					loggedOut = true;
				}
			}
		}

		if (requiresLogout(httpRequest)) {
			// Prevents running the handlers twice when the ticket expired and the logout URL was
			// requested in the same request.
			if (!loggedOut) {
				for (int i = 0; i < logoutHandlers.length; i++) {
					logoutHandlers[i].logout(httpRequest, httpResponse, auth);
				}
			}

			// redirect to CAS
			String urlEncodedService = httpResponse.encodeURL(serviceProperties
					.getService());

			StringBuilder buffer = new StringBuilder(255);
			synchronized (buffer) {
				buffer.append(this.logoutUrl);
				buffer.append("?service=");
				buffer.append(URLEncoder.encode(urlEncodedService, "UTF-8"));
				buffer.append("&url=");
				String successUrl = this.logoutSuccessUrl;
				// For example, "/index.html" under context path "/app" becomes "/app/index.html".
				if (!successUrl.startsWith("http://")
						&& !successUrl.startsWith("https://")) {
					successUrl = httpRequest.getContextPath() + successUrl;
				}
				// '&', '?', '#' and '=' are escaped, so the URL stays one parameter; '/' and ':' are
				// legal in a query value and stay as they are (url=/index.html).
				buffer.append(URLEncoder.encode(successUrl, "UTF-8").replace("%2F", "/").replace("%3A", ":"));
			}

			httpResponse.sendRedirect(buffer.toString());

			// Returning here keeps the logout request from reaching the rest of the chain.
			return;
		}

		chain.doFilter(request, response);

	}

	/**
	 * True when the URI, cut at the first ';', ends with the context path plus filterProcessesUrl.
	 * For example, "/app/logout;jsessionid=X" with context "/app" and "/logout" matches. A ';' at
	 * index 0 is not stripped.
	 */
	protected boolean requiresLogout(HttpServletRequest request) {
		String uri = request.getRequestURI();
		int pathParamIndex = uri.indexOf(';');

		if (pathParamIndex > 0) {
			// strip everything after the first semi-colon
			uri = uri.substring(0, pathParamIndex);
		}

		return uri.endsWith(request.getContextPath() + filterProcessesUrl);
	}
}
