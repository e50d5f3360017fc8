/*
 * Maps any Throwable to a single Message.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.messages.Message;

public interface ContextErrorHandler {
	
	public Message handleError(Throwable e);
	
}
