/*
 * Error message that reuses PropertyBindException's key, with the throwable's message as its only
 * argument.
 */
package cz.drabevex.mvc.messages;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

@DataTransferObject(converter = MVCBeanConverter.class)
public class BindException extends ErrorMessage {

	public BindException(Throwable t) {
		// A null t throws NullPointerException here.
		super(PropertyBindException.ERROR_MESSAGE, t.getMessage());
	}

}
