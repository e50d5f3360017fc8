/*
 * Contract for objects cleaned up by a single no-argument destroy() call.
 */
package cz.drabevex.mvc.spring.context;

/**
 * PageContextScopeDisposable.
 */
public interface PageContextScopeDisposable {

	void destroy();

}
