package cz.drabevex.mvc.js.api.options;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * JavaScript tab-form options
 * 
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class TabOptions extends ElementOptions {
	// field properties
	public Boolean selected;
}
