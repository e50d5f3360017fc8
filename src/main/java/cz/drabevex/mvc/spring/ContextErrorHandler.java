package cz.drabevex.mvc.spring;

import cz.drabevex.mvc.messages.Message;

/**
 * This interface is used for error handling in context when another error occurs.
 */
public interface ContextErrorHandler {

	/**
	 * Returns message for the given exception.
	 * @param throwable exception
	 * @return error message
	 */
	public Message handleError(Throwable throwable);

}
