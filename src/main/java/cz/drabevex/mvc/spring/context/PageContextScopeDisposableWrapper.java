/*
 * Adapts a Runnable to the disposable contract, so that destroy() runs the callback and logs any
 * Exception instead of letting it propagate.
 */
package cz.drabevex.mvc.spring.context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PageContextScopeDisposableWrapper.
 */
public class PageContextScopeDisposableWrapper implements PageContextScopeDisposable {

	private final Runnable callback;

	public PageContextScopeDisposableWrapper(Runnable callback) {
		this.callback = callback;
	}

	@Override
	public void destroy() {
		// Only Exception is caught; an Error thrown by the callback still propagates to the caller
		// of destroy().
		try {
			callback.run();
		} catch (Exception e) {
			log.error("Unhandled exception while executing destruction callback", e);
		}
	}

	private static final Logger log = LoggerFactory.getLogger(PageContextScopeDisposableWrapper.class);

}
