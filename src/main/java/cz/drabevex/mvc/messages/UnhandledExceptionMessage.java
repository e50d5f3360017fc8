/*
 * Error message with the fixed key errors.unhandled.exception, marshalled for DWR by
 * MVCBeanConverter.
 */
package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter = MVCBeanConverter.class)
public class UnhandledExceptionMessage extends ErrorMessage {

	public static final String ERROR_MESSAGE = "errors.unhandled.exception";

	/**
	 * The throwable's message, which may be null, becomes the only argument. A null t throws
	 * NullPointerException.
	 */
	public UnhandledExceptionMessage(Throwable t) {
		super(ERROR_MESSAGE, t.getMessage());
	}

}
